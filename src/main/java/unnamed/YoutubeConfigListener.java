package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface YoutubeConfigListener {
    void onReceiveCmdYoutube(int filter, NameSettings youtubeData);
}
