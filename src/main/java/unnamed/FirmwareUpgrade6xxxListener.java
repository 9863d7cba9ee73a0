package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface FirmwareUpgrade6xxxListener {
    void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter);
}
