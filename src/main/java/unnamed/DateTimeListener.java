package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface DateTimeListener {
    void onReceiveCmdDateTime(int filter, ConfigPacket timeData);
}
