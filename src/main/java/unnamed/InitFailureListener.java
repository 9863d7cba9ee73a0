package unnamed;

/**
 * Listener for a failed SMS retrieval start. It only builds a message from the exception.
 */
final class InitFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public static final InitFailureListener instance = new InitFailureListener();

    InitFailureListener() {
    }

    @Override
    public final void onFailure(Exception e) {
        new StringBuilder("Init Fail: ").append(e.getMessage());
    }
}
