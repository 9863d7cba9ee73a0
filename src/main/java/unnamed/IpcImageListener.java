package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface IpcImageListener {
    void onReceiveCmdImage(int filter, DisplaySettings imageData6410);
}
