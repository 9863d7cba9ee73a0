package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface CmosListener {
    void onReceiveCmdCmos(int filter, SettingsPacket cmosData);
}
