/*
 * Base for dialogs with an OK and a Cancel button that report the outcome to a
 * DialogResultListener. Cancel closes the dialog and calls onCancel. OK closes it and calls
 * onResult with null, and subclasses can override onSubmit to report something else.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import unnamed.BaseDialog;
import unnamed.DialogResultListener;

public abstract class InteractiveDialog extends BaseDialog
{
    @BindView(R.id.button_ok)
    protected PrimaryButton mOKButton;

    @BindView(R.id.button_cancel)
    protected SecondaryButton mCancelButton;

    /**
     * Public and may be null; in that case both buttons just close the dialog.
     */
    public DialogResultListener resultListener;

    public InteractiveDialog(FragmentActivity activity, DialogResultListener resultListener)
    {
        super(activity);

        this.resultListener = resultListener;
    }

    @OnClick(R.id.button_cancel)
    protected void onClose()
    {
        cancel();
        if (resultListener != null)
        {
            resultListener.onCancel();
        }
    }

    @OnClick(R.id.button_ok)
    protected void onSubmit()
    {
        cancel();
        if (resultListener != null)
        {
            resultListener.onResult(null);
        }
    }
}
