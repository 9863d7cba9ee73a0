package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface DiscoveryCallback {
    void onReceiveCmdUser(int filter, String usersid, LabelBlock userData);
}
