/*
 * A yes/no dialog that shows a given label and can relabel its OK and Cancel buttons. OK returns
 * two empty strings through returnResult instead of the parent's submit behaviour. A separate
 * close button only calls cancel and does not call the result listener.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Prompt;

import unnamed.DialogResultListener;
import unnamed.StringHelper;

public class PromptDiyDialog extends YesNoDialog
{

    private String labelText = "";

    private String okText     = "";
    private String cancelText = "";
    private Prompt prompt;

    public PromptDiyDialog(FragmentActivity activity, String labelText, Prompt prompt, DialogResultListener resultListener, String ok, String cancel)
    {
        super(activity, resultListener);
        this.labelText = labelText;
        this.prompt = prompt;
        okText = ok;
        cancelText = cancel;
    }

    @Override
    public final void setupViews()
    {
        yesNoLabel.setText(labelText);
        // When a text is empty, the button keeps its existing label.
        if (!StringHelper.isEmpty(okText))
        {
            mOKButton.setText(okText);
        }
        if (!StringHelper.isEmpty(cancelText))
        {
            mCancelButton.setText(cancelText);
        }
    }
    @Override
    protected void onSubmit()
    {
        // Replaces the inherited submit, so the result is always a pair of empty strings.
        returnResult("", "");

    }
    @OnClick(R.id.dialogs_yesno_closebutton)
    protected void onCloseDialog()
    {
        cancel();
    }

}
