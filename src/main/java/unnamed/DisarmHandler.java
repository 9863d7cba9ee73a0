/*
 * Receives the result of the main alarm disarm started by DisarmConfirmDialog and returns it to
 * that dialog. Each callback first clears inProgress so the dialog accepts a new submit, records
 * the disarm timer outcome in analytics, and hides loading before handing back the result or the
 * error.
 */
package unnamed;

final class DisarmHandler
        implements RequestListener {
    final DisarmConfirmDialog dialog;

    @Override
    public final void onRequest(String result, String message) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.SUCCESS, "Disarm AND_61");
        this.dialog.hideLoading();
        // Result is "OK" plus result with no space; message goes as the second value.
        this.dialog.returnResult("OK" + result, message);
    }

    @Override
    public final void onRequestError(String result, String message) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.ERROR, "Disarm AND_61 " + message);
        this.dialog.hideLoading();
        this.dialog.returnError(result, message);
    }

    DisarmHandler(DisarmConfirmDialog disarmConfirmDialog) {
        this.dialog = disarmConfirmDialog;
    }
}
