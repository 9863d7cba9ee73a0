package unnamed;

/**
 * Another name the dialogs use for {@link DialogResultListener}: a dialog's result or its cancel.
 */
public interface DialogCallback extends DialogResultListener {
}
