package unnamed;

/**
 * Receives the outcome of a MessageDialog: onResult when its button is pressed.
 */
public interface MessageDialogListener extends DialogResultListener {
}
