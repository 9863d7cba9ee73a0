package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface PicasaListener {
    void onReceiveCmdPicasa(int filter, ConfigEntry picasaData);
}
