package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface InterfaceListener {
    void onReceiveCmdCurrentInterface(int filter, SerialPacket currentInterfaceData);
}
