/*
 * Asks the user whether to check the alarm state and, on confirmation, requests it for the
 * session's current installation, passing the outcome to the result listener. A pending flag
 * blocks a second request until a callback clears it. show submits directly without the dialog
 * when the session flag is not set.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class CheckStatusDialog extends YesNoDialog {

    boolean statusCheckPending;

    public CheckStatusDialog(FragmentActivity activity, DialogResultListener ml)
    {
        super(activity, ml);
        statusCheckPending = false;
    }

    /**
     * Adds nothing to the inherited behaviour.
     */
    @Override
    public final void showLoading() {
        super.showLoading();

    }

    @Override
    public final void onSubmit() {
        // The click is logged before the guard, so repeated taps are recorded, along with whether
        // a check was already running, even when they send nothing.
        KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.STATUS, "Click on check alarm status. Was already checking state? " + statusCheckPending, false);
        if (statusCheckPending) return;
        statusCheckPending = true;
        showMessage(getContext().getString(R.string.waiting_message));

        //Request state based on installation from Session
        ArmRequestManager.getInstance(activity).establish(Session.getCurrentInstallation(),  new RequestListener() {
            @Override
            public final void onRequest(String result, String message) {
                // Both callbacks clear the flag and hide the loading view before forwarding the
                // result or error unchanged.
                statusCheckPending = false;
                hideLoading();
                returnResult(result,message);
            }
            @Override
            public final void onRequestError(String result, String message) {
                statusCheckPending = false;
                hideLoading();
                returnError(result, message);
            }
        });
    }

    @Override
    protected final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.dialog_yes));
        yesNoLabel.setText(getContext().getString(R.string.check_alarm_state));
    }

    @Override
    public final void show() {
        // Without the session flag, the confirmation is skipped and the check starts at once.
        if (Session.isSessionFlagSet()) {
            super.show();
        }
        else {
            onSubmit();
        }
    }
}
