package unnamed;

/**
 * Receives the outcome of a ConfirmRequestDialog: onResult gets the YesNoDialog RESULT extras.
 */
public interface ConfirmRequestListener extends DialogResultListener {
}
