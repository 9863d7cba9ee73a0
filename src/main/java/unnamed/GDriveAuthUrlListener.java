package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface GDriveAuthUrlListener {
    void onReceiveCmdGDriveAuthUrl(int filter, BlockPacket gDriveAuthUrlData);
}
