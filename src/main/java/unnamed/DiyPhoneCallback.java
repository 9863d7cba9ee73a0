/*
 * Result listener for the resend-form offer that DiyStatusCallback shows for a state-2 Diy that
 * can be resent. Its result path shows the resend form dialog it was given at construction. Its
 * cancel path opens a dialog about sending a technician. Cancelling that dialog shows the phone
 * dialog, and its result opens the maintenance screen with the Diy.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.DiyGetPhoneDialog;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Diy;

final class DiyPhoneCallback implements DialogResultListener {
    final DiyAdapter adapter;
    final Diy diy;
    /**
     * Dialog prepared by the caller and only shown here; DiyStatusCallback passes its
     * DiyResendFormDialog.
     */
    final Dialog dialog;
    DiyPhoneCallback(DiyAdapter diyAdapter, Diy tDiy, Dialog tDialog) {
        adapter = diyAdapter;
        diy = tDiy;
        dialog = tDialog;
    }

    @Override
    public void onCancel() {
        // Built before the technician dialog so that the technician dialog's cancel can show it;
        // the phone dialog's own outcomes do nothing.
        final DiyGetPhoneDialog diyGetPhoneDialog = new DiyGetPhoneDialog((FragmentActivity) adapter.context, diy, new DialogResultListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Intent data) {
            }
        });

        new GenericTwoButtonsDialog((FragmentActivity) adapter.context, new DialogResultListener() {
            @Override
            public void onCancel() {
                diyGetPhoneDialog.show();
            }

            @Override
            public void onResult(Intent data) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.cysatro.android.mycontroldiy_obj", diy);
                // Pushed on the back stack with the Diy under the shared bundle key.
                AppNavigator.navigateWithBackStack((FragmentActivity) adapter.context, ViewFactory.ViewId.DIY_MAINTENANCE, bundle);
            }
        },
                adapter.context.getString(R.string.diy_dialog_send_tech_title),
                adapter.context.getString(R.string.diy_dialog_send_tech_cancel),
                adapter.context.getString(R.string.diy_dialog_send_tech_button)).show();
    }

    @Override
    public void onResult(Intent data) {
        dialog.show();
    }
}
