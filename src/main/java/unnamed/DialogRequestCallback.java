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
    public void onRequest(String request, String response) {
        screen.onResult(true, response, null);
    }

    @Override
    public void onRequestError(String request, String error) {
        screen.onResult(false, error, null);
    }
}
