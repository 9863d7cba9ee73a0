package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface AudioListener {
    void onReceiveCmdAd(int filter, ToggleValuePacket adData6410);
}
