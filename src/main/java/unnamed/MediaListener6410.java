package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface MediaListener6410 {
    void onReceiveCmdMedia6410(int filter, ExtendedModeBlock mediaData6410);
}
