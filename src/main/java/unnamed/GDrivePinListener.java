package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface GDrivePinListener {
    void onReceiveCmdGDrivePin(int filter, BufferPacket gDrivePinData);
}
