/*
 * Receives the outcome of the annex disarm command sent by DisarmConfirmDialog and passes it back
 * to that dialog. Both callbacks clear the dialog's inProgress flag so a new submit is accepted,
 * close the disarm analytics timer as success or error, and hide loading before returning the
 * result.
 */
package unnamed;

final class AnnexDisarmHandler
        implements RequestListener {
    final DisarmConfirmDialog dialog;

    @Override
    public final void onRequest(String result, String message) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.SUCCESS, "Disarm_Annex AND_61");
        this.dialog.hideLoading();
        // Success values are "OK" joined to result with no space, e.g. result "1" gives "OK1".
        this.dialog.returnResult("OK" + result, message);
    }

    @Override
    public final void onRequestError(String result, String message) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.ERROR, "Disarm_Annex AND_61 " + message);
        this.dialog.hideLoading();
        this.dialog.returnError(result, message);
    }

    AnnexDisarmHandler(DisarmConfirmDialog disarmConfirmDialog) {
        this.dialog = disarmConfirmDialog;
    }
}
