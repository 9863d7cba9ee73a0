package unnamed;

/** Receives a camera's user data (its current private key) and system data replies; CallbackRegistry.typeCallback holds it. */
public interface TypeListener {
    void onUserDataReceived(LabelBlock userData);

    void onCameraDataReceived(ExtendedBlock systemData);
}
