package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface NetworkListener {
    void onReceiveCmdNetwork(int filter, UserInfoBlock networkData);
}
