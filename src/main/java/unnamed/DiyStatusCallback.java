/*
 * Listener for the status-change dialog that DiyAdapter opens for Diy items in states 0, 1 and 2.
 * A result sends the request: it shows a loading indicator and sends the Diy through the data
 * source. DiyResponseCallback handles success, and an inline listener hides the indicator and
 * shows the error message. A cancel acts only for state 2 and offers either the resend form,
 * through DiyPhoneCallback, or the technician dialog, depending on isCanBeResend().
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.DiyGetPhoneDialog;
import com.cysatro.android.mycontrol.dialogs.DiyResendFormDialog;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class DiyStatusCallback implements DialogResultListener {
    final DiyAdapter adapter;
    final Diy diy;

    DiyStatusCallback(DiyAdapter diyAdapter, Diy diy) {
        adapter = diyAdapter;
        this.diy = diy;
    }

    @Override
    public void onCancel() {
        // States 0 and 1 reach this listener too, but cancelling does nothing for them.
        if (diy.getState() == 2) {
            if (diy.isCanBeResend()) {
                // Created now but shown only if DiyPhoneCallback's result path runs; its own
                // outcomes go to the no-op DiyEmptyCallback.
                final DiyResendFormDialog diyResendFormDialog = new DiyResendFormDialog((FragmentActivity) adapter.context, diy, new DiyEmptyCallback(adapter));

                new GenericTwoButtonsDialog((FragmentActivity) adapter.context, new DiyPhoneCallback(adapter, diy, diyResendFormDialog),
                        adapter.context.getString(R.string.diy_actionbar_change_status_title),
                        adapter.context.getString(R.string.diy_actionbar_change_status_subtitle),
                        adapter.context.getString(R.string.diy_dialog_resend_form_button))
                        .show();
            } else {
                // Same technician flow as DiyPhoneCallback.onCancel, reached directly when the Diy
                // cannot be resent: cancel shows this phone dialog, and the result opens the
                // maintenance screen.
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
                        AppNavigator.navigateWithBackStack((FragmentActivity) adapter.context, ViewFactory.ViewId.DIY_MAINTENANCE, bundle);
                    }
                },
                        adapter.context.getString(R.string.diy_dialog_send_tech_title),
                        adapter.context.getString(R.string.diy_dialog_send_tech_cancel),
                        adapter.context.getString(R.string.diy_dialog_send_tech_button)).show();
            }
        }
    }

    @Override
    public void onResult(Intent data) {
        // Shown before sending. The success path in DiyResponseCallback and the error listener
        // below both hide it, so either outcome ends with the indicator gone.
        DialogUtils.showLoading((FragmentActivity) adapter.context);
        App.getDataSource().serviceRequests.sendDiyRequest((FragmentActivity) adapter.context, diy, new DiyResponseCallback(this), new RequestListeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                DialogUtils.hideLoading();
                // The error's own message text is shown with the got-it button and the session's
                // voice-notification flag.
                DialogUtils.showMessageDialog(((FragmentActivity) adapter.context), "", error.getErrorMessage(), adapter.context.getString(R.string.dialog_button_got_it), Session.isVoiceNotifActive());
            }
        });
    }
}
