/*
 * Confirmation dialog built on InteractiveDialog, which supplies the OK button and the result
 * handling. This class only sets the layout and the two button labels, and routes the close icon
 * to the inherited onClose.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import unnamed.DialogResultListener;

public class DeactivateProtectmeDialog extends InteractiveDialog {

    @BindView(R.id.bclose)
    protected SecondaryButton mCancelButton;

    public DeactivateProtectmeDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    public final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.dialog_overview_deactivate));
        mCancelButton.setText(getContext().getString(R.string.deactivate_protectme_dialog_cancel_button));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_deactivate_protectme;
    }

    @Override
    @OnClick(R.id.iv_close)
    protected void onClose() {
        super.onClose();
    }
}
