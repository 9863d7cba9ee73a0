package unnamed;

/**
 * Annex counterpart of DisarmHandler; only the timer labels differ.
 */
final class AnnexDisarmHandler
        implements RequestListener {
    final DisarmConfirmDialog dialog;

    @Override
    public final void onRequest(String messageError, String errorCode) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.SUCCESS, "Disarm_Annex AND_61");
        this.dialog.hideLoading();
        // Success path despite the parameter names: the first value gets the "OK" prefix, the
        // second passes unchanged.
        this.dialog.returnResult("OK" + messageError, errorCode);
    }

    @Override
    public final void onRequestError(String messageError, String errorCode) {
        this.dialog.inProgress = false;
        Analytics.getInstance().onTimerAction(Analytics.TimedEvent.disarm, Analytics.TimerAction.ERROR, "Disarm_Annex AND_61 " + errorCode);
        this.dialog.hideLoading();
        this.dialog.returnError(messageError, errorCode);
    }

    AnnexDisarmHandler(DisarmConfirmDialog disarmConfirmDialog) {
        this.dialog = disarmConfirmDialog;
    }
}
