/*
 * Confirms and starts a disarm, either of the main alarm through ArmRequestManager.disarm or of
 * the annex through a hand-built "DARMANNEX" command. The inProgress flag blocks a second submit
 * until DisarmHandler or AnnexDisarmHandler clears it on success or error. When the session flag
 * is off, show() skips the question and submits at once. Both paths log a KPI click, show the
 * disarm splash text and start the disarm analytics timer before sending.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.dialogs.YesNoDialog;
import com.cysatro.android.mycontrol.model.Installation;

public final class DisarmConfirmDialog extends YesNoDialog {
    /**
     * Set on submit and cleared only by the two result handlers; package-private so they can reach
     * it.
     */
    boolean inProgress = false;
    private int reqKind;

    @Override
    protected final void setupViews() {
        this.mOKButton.setText(getContext().getString(R.string.disarm));
        // Kind 4 gets the audio question, every other kind the camera question.
        if (this.reqKind != 4) {
            this.yesNoLabel.setText(getContext().getString(R.string.disconnectcameraquestion));
        } else {
            this.yesNoLabel.setText(getContext().getString(R.string.disconnectaudioquestion));
        }
    }

    public DisarmConfirmDialog(FragmentActivity activity, int reqKind, DialogResultListener resultListener) {
        super(activity, resultListener);
        this.reqKind = reqKind;
    }

    @Override
    public final void onSubmit() {
        if (!this.inProgress) {
            Installation installation;
            CommandRequest request;
            int requestId;
            ArmRequestManager manager;
            ArmRequestManager.RetryTask pendingRequest;
            // Kind 4 disarms the annex, any other kind the main alarm
            if (this.reqKind != 4) {
                KpiTracker.logKpi(Severity.INFO, DialogHelper.DIALOG, UiAction.CLICK, KpiCategory.DISARM, "Click on confirm disconnect alarm (Main)", false);
                this.inProgress = true;
                showMessage(getContext().getString(R.string.splash_info_disarm));
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.START, "");
                ArmRequestManager.getInstance(this.activity).disarm(InstallationStore.getCurrentInstallation(), new DisarmHandler(this));
            } else {
                KpiTracker.logKpi(Severity.INFO, DialogHelper.DIALOG, UiAction.CLICK, KpiCategory.DISARM, "Click on confirm disconnect alarm (Annex)", false);
                this.inProgress = true;
                showMessage(getContext().getString(R.string.splash_info_disarm));
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.START, "");
                manager = ArmRequestManager.getInstance(this.activity);
                installation = InstallationStore.getCurrentInstallation();
                // The request carries AnnexDisarmHandler, so its result comes back to this dialog
                // the same way as on the main path.
                request = new CommandRequest(installation, "DARMANNEX", new AnnexDisarmHandler(this), InstallationStore.buildRequestId());
                // Random id in 0..1073741823: Integer.MAX_VALUE / 2.0 is 1073741823.5, the product
                // stays below it, and rounding gives at most 1073741823.
                requestId = (int) Math.round(Math.random() * (Integer.MAX_VALUE / ((double) 2)));
                pendingRequest = manager.new RetryTask(requestId);
                // Stored in the shared map under the same id that is handed to both listeners
                // below.
                ArmRequestManager.pendingRequests.put(requestId, request);
                try {
                    App.getDataSource().sendRequest(manager.activity, 1, installation, request.requestToken, new IdResponseListener(manager, pendingRequest, requestId), new IdErrorListener(manager, requestId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void show() {
        if (InstallationStore.isSessionFlagSet()) {
            super.show();
        } else {
            onSubmit();
        }
    }
}
