package unnamed;

/**
 * Another name the dialogs use for {@link DialogResultListener}: a dialog's result or its cancel.
 */
public interface DialogCallback extends DialogResultListener {
    // The camera screens' message dialogs report the close button and the dismiss instead.
    default void onResult(android.content.Intent resultIntent) {
    }

    default void onClick() {
    }

    default void onDismiss() {
    }
}
