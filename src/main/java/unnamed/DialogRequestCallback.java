package unnamed;

/**
 * Passes a request's outcome to the notification screen that started it.
 */
final class DialogRequestCallback implements RequestListener {
    private final BaseNotificationDialog screen;

    DialogRequestCallback(BaseNotificationDialog screen) {
        this.screen = screen;
    }

    @Override
    public void onRequest(String result, String message) {
        screen.onResult(true, message, null);
    }

    @Override
    public void onRequestError(String result, String message) {
        screen.onResult(false, message, null);
    }
}
