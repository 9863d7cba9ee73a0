package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface Motion6xxxListener {
    void onReceiveCmdVa6410(int filter, DeviceSettings vaData6410);
}
