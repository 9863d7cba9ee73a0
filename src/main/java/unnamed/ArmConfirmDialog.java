/*
 * Asks the user to confirm arming the alarm in one of five modes and, on confirmation, sends the
 * matching request for the session's current installation. The mode given at construction selects
 * both the label set by setupViews and the request sent by onSubmit. onSubmit logs a KPI click,
 * sets the pending flag, shows a waiting message, starts the arm timer and issues the request. Its
 * callbacks clear the flag, stop the timer as success or error, hide the loading view and pass the
 * outcome to the result listener. When the session flag is not set, show skips the dialog and
 * submits at once.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;

public final class ArmConfirmDialog extends YesNoDialog {

    // 0 total, 1 day, 2 night, 3 annex, 4 main (disconnect)
    private int armMode;
    /**
     * Set before a request is sent and cleared in both callbacks. While it is true, further
     * submits return at once, so repeated taps send a single request. If no callback arrives, it
     * stays true.
     */
    boolean pending;

    /**
     * armMode is kept as given. Values outside 0 to 4 match no case, so onSubmit sends nothing and
     * setupViews leaves the label text unchanged.
     */
    public ArmConfirmDialog(FragmentActivity activity, int armMode, DialogResultListener ml)
    {
        super(activity, ml);
        this.armMode=armMode;
        pending=false;
    }

    @Override
    public final void onSubmit() {
        if(pending) return;
        // Each case repeats the same sequence. Cases differ only in the KPI text, the
        // ArmRequestManager method and the tag sent with the timer stop event.
        switch (armMode) {
            case 1: {
                KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.ARM, "Click on confirm connect alarm (Day)", false);
                pending=true;
                // The waiting message goes up before the request. Each callback calls hideLoading
                // before forwarding the outcome to the listener.
                showMessage(getContext().getString(R.string.waiting_message));
                //Start timing
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.START, "");
                // The request uses the installation held by Session at the moment of confirmation.
                // The listener reports back through onRequest on success or onRequestError on
                // failure.
                ArmRequestManager.getInstance(activity).armDay(Session.getCurrentInstallation(),new RequestListener() {
                    @Override
                    public final void onRequest(String result,String message) {
                        // Cleared before anything else in the callback, so the guard is released
                        // on both the success and error paths.
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.SUCCESS, "Arm_Day AND_61");
                        hideLoading();
                        returnResult(result,message);
                    }

                    @Override
                    public final void onRequestError(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.ERROR, "Arm_Day AND_61 " + message);
                        hideLoading();
                        // Failures go to returnError with result and message passed on unchanged.
                        returnError(result,message);
                    }
                });
                break;
            }
            case 2: {
                KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.ARM, "Click on confirm connect alarm (Night)", false);
                pending=true;
                showMessage(getContext().getString(R.string.waiting_message));
                //Start timing
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.START, "");
                ArmRequestManager.getInstance(activity).armNight(Session.getCurrentInstallation(),new RequestListener() {
                    @Override
                    public final void onRequest(String result, String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.SUCCESS, "Arm_Night AND_61");
                        hideLoading();
                        returnResult(result,message);
                    }

                    @Override
                    public final void onRequestError(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.ERROR, "Arm_Night AND_61 " + message);
                        hideLoading();
                        returnError(result,message);
                    }
                });

                break;
            }
            // Total mode calls the plain arm request.
            case 0: {
                KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.ARM, "Click on confirm connect alarm (Total)", false);
                pending=true;
                showMessage(getContext().getString(R.string.waiting_message));
                //Start timing
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.START, "");
                ArmRequestManager.getInstance(activity).arm(Session.getCurrentInstallation(),new RequestListener() {
                    @Override
                    public final void onRequest(String result, String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.SUCCESS, "Arm_Total AND_61");
                        hideLoading();
                        // Only Total mode prefixes the result with OK before returning it: a
                        // result of X reaches the listener as OKX. The error path passes the
                        // result through unchanged.
                        returnResult("OK" + result,message);
                    }

                    @Override
                    public final void onRequestError(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.ERROR, "Arm_Total AND_61 " + message);
                        hideLoading();
                        returnError(result,message);
                    }
                });

                break;
            }
            // Mode 4 sends armPerimeter, logs the disconnect click text and tags its timer events
            // Arm_Peri. setupViews shows the disconnect string for it.
            case 4: {
                KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.ARM, "Click on confirm disconnect alarm (Main)", false);
                pending=true;
                showMessage(getContext().getString(R.string.waiting_message));

                //Start timing
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.START, "");
                ArmRequestManager.getInstance(activity).armPerimeter(Session.getCurrentInstallation(),new RequestListener() {
                    @Override
                    public final void onRequest(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.SUCCESS, "Arm_Peri AND_61");
                        hideLoading();
                        returnResult(result,message);
                    }

                    @Override
                    public final void onRequestError(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.ERROR, "Arm_Peri AND_61 " + message);
                        hideLoading();
                        returnError(result,message);
                    }
                });

                break;
            }
            // Annex mode sends armAnnex. Its label in setupViews is the connect string.
            case 3: {
                KpiTracker.logKpi(Severity.INFO, ScreenName.CONFIRMATION.name(), UiAction.CLICK, KpiCategory.ARM, "Click on confirm connect alarm (Annex)", false);
                pending=true;
                showMessage(getContext().getString(R.string.waiting_message));
                //Start timing
                Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.START, "");
                ArmRequestManager.getInstance(activity).armAnnex(Session.getCurrentInstallation(),new RequestListener() {
                    @Override
                    public final void onRequest(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.SUCCESS, "Arm_Annex AND_61");
                        hideLoading();
                        returnResult(result,message);
                    }

                    @Override
                    public final void onRequestError(String result,String message) {
                        pending=false;
                        //Stop timing
                        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.arm, Analytics.TimerAction.ERROR, "Arm_Annex AND_61 " + message);
                        hideLoading();
                        returnError(result,message);
                    }
                });
                break;
            }
        }


    }

    /**
     * Sets the confirm button text and picks the question label from armMode. The five cases
     * mirror those in onSubmit.
     */
    @Override
    protected final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.arm_confirm_yes));
        switch (armMode) {
            case 1: {
                yesNoLabel.setText(getContext().getString(R.string.arm_day_string));
                break;
            }
            case 0: {
                yesNoLabel.setText(getContext().getString(R.string.arm_total_string));
                break;
            }
            case 2: {
                yesNoLabel.setText(getContext().getString(R.string.arm_night_string));
                break;
            }
            case 3: {
                yesNoLabel.setText(getContext().getString(R.string.connect_string));
                break;
            }
            case 4: {
                yesNoLabel.setText(getContext().getString(R.string.disconnect_string));
                break;
            }
        }
    }

    @Override
    public final void show() {
        // With the session flag set, the user confirms through the dialog. Without it, the dialog
        // is never shown and the request is sent straight away through onSubmit.
        if (Session.isSessionFlagSet()) {
            super.show();
        }
        else {
            onSubmit();
        }
    }
}
