package unnamed;

/** Told by IpcRequestManager when the reply to its last queued command has arrived. */
public interface IpcCallback {
    void onResult(int result);
}
