package unnamed;

/**
 * Callbacks for the main disarm: each clears inProgress, stops the disarm timer with its outcome
 * and hides loading before reporting.
 */
final class DisarmHandler
        implements RequestListener {
    final DisarmConfirmDialog dialog;

    @Override
    public final void onRequest(String requestId, String camId) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.SUCCESS, "Disarm AND_61");
        this.dialog.hideLoading();
        // Result is "OK" plus requestId with no space; camId goes as the second value.
        this.dialog.returnResult("OK" + requestId, camId);
    }

    @Override
    public final void onRequestError(String messageError, String errorCode) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.ERROR, "Disarm AND_61 " + errorCode);
        this.dialog.hideLoading();
        this.dialog.returnError(messageError, errorCode);
    }

    DisarmHandler(DisarmConfirmDialog disarmConfirmDialog) {
        this.dialog = disarmConfirmDialog;
    }
}
