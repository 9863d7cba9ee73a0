/*
 * Base for a two-choice dialog that shows its text in yesNoLabel from the dialog_yes_no layout and
 * leaves onSubmit to each subclass. A subclass reports the outcome through returnResult or
 * returnError. Each packs it into an Intent, hands it to the optional listener and then cancels
 * the dialog. The close button only routes to the parent's onClose.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

import unnamed.DialogResultListener;

public abstract class YesNoDialog extends InteractiveDialog {

    private static final String TAG = YesNoDialog.class.getSimpleName();
    /**
     * Keys are built from the simple name of YesNoDialog itself, not of the subclass, so RESULT is
     * "YesNoDialogRESULT" for every subclass.
     */
    public static final String RESULT = TAG + "RESULT";
    public static final String RESULT_MSG = TAG + "RESULT_MSG";
    public static final String RESULT_ERROR = TAG + "RESULT_ERROR";

    @BindView(R.id.yes_no_label)
    protected VeriTextView yesNoLabel;

    public YesNoDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    protected abstract void onSubmit();

    @Override
    @OnClick(R.id.dialog_close_button)
    protected void onClose() {
        super.onClose();
    }

    public final void returnResult(String result, String message) {
        Intent intent = new Intent();
        intent.putExtra(YesNoDialog.RESULT, result);
        intent.putExtra(YesNoDialog.RESULT_MSG, message);
        if (resultListener != null) {
            resultListener.onResult(intent);
        }
        // The dialog is cancelled even when no listener is set, so it closes after reporting
        // either way.
        cancel();
    }

    public final void returnError(String result, String message) {
        Intent intent = new Intent();
        intent.putExtra(YesNoDialog.RESULT, result);
        intent.putExtra(YesNoDialog.RESULT_ERROR, message);
        if (resultListener != null) {
            resultListener.onResult(intent);
        }
        cancel();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_yes_no;
    }
}
