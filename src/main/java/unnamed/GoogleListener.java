package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface GoogleListener {
    void onReceiveCmdGoogle(int filter, ActivePacket googleData);
}
