package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface MotionListener {
    void onReceiveCmdVa(int filter, ToggleBlock vaData);
}
