package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface VideoListener {
    void onReceiveCmdVideo(int filter, FlagSettings videoData6410);
}
