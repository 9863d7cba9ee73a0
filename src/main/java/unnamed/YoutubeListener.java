package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface YoutubeListener {
    void onReceiveCmdYoutubeConfig(int filter, NameSettings youtubeData);
}
