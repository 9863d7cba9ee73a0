package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface StorageListener {
    void onReceiveCmdStorage(int filter, NamedBlock storageData);
}
