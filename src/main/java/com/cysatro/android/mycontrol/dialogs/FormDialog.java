/*
 * Base for dialogs that check input before acting: onSubmit calls submitForm only when the
 * subclass's validate returns true, and the close button goes to the inherited onClose.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;

import unnamed.DialogResultListener;

public abstract class FormDialog extends InteractiveDialog {
    public FormDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    public void setupViews() {
        // Default OK caption; subclasses that override this call it first and then replace the
        // text.
        mOKButton.setText(getContext().getString(R.string.continue_text));
    }

    @OnClick(R.id.closeButton)
    @Override
    protected void onClose() {
        super.onClose();
    }

    protected abstract boolean validate();

    protected abstract void submitForm();

    @Override
    protected void onSubmit() {
        if(validate()) {
            submitForm();
        }
    }
}
