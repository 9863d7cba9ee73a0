package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface TimeSearchListener {
    void onReceiveCmdTimeSearch(int filter, BooleanListPacket continuousData);
}
