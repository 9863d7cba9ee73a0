package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface ContinuousListener {
    void onReceiveCmdContinuous(int filter, EnabledPacket configurationData);
}
