package unnamed;

/**
 * The name the fragments use for {@link DialogResultListener}: a dialog's result or its cancel.
 */
public interface DialogListener extends DialogResultListener {
}
