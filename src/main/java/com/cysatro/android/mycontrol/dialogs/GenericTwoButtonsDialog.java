/*
 * Two-button confirmation dialog with a caller-supplied message and button captions. setupViews
 * keeps the layout's captions when okText or cancelText is empty and always sets the message. The
 * OK press returns a result with two empty strings through YesNoDialog.returnResult, while the
 * close button only cancels. hideOkButton and hideCancelButton remove one button from view.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;

import unnamed.DialogResultListener;
import unnamed.StringHelper;

public class GenericTwoButtonsDialog extends YesNoDialog {
    private String okText;
    private String cancelText;
    private String messageText;

    public GenericTwoButtonsDialog(FragmentActivity activity, DialogResultListener resultListener, String messageText, String okText, String cancelText) {
        super(activity, resultListener);
        this.okText = okText;
        this.cancelText = cancelText;
        this.messageText = messageText;
    }

    @Override
    protected void onSubmit() {
        // Both values are empty, so the result carries no data beyond the OK choice itself.
        returnResult("", "");
    }

    @Override
    public final void setupViews() {
        if(!StringHelper.isEmpty(okText)) {
            mOKButton.setText(okText);
        }
        if(!StringHelper.isEmpty(cancelText)) {
            mCancelButton.setText(cancelText);
        }
        yesNoLabel.setText(messageText);
    }

    public final void hideOkButton() {
        mOKButton.setVisibility(View.GONE);
    }

    public final void hideCancelButton() {
        mCancelButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.closeButton)
    protected void onCloseDialog() {
        cancel();
    }
}
