package unnamed;

/**
 * Listener for a failed SMS retrieval start. It logs a message built from the exception.
 */
final class InitFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public static final InitFailureListener instance = new InitFailureListener();

    InitFailureListener() {
    }

    @Override
    public final void onFailure(Exception e) {
        android.util.Log.e("InitFailureListener", new StringBuilder("Init Fail: ").append(e.getMessage()).toString(), e);
    }
}
