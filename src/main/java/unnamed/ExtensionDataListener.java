package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface ExtensionDataListener {
    void onReceiveCmdIfEx6410(int filter, TextBlock ifExData6410);
}
