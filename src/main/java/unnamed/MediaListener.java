package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface MediaListener {
    void onReceiveCmdMedia(int filter, ModeBlock mediaData);
}
