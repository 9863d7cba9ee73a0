package unnamed;

/** Told by the live view's manual record task when the camera's recording times out or is to be requested again. */
public interface ManualRecordCallback {
    void onTimeout();

    void onRetry();
}
