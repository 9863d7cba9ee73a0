package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface GDriveListener {
    void onReceiveCmdGDrive(int filter, BytePacket gDriveData);
}
