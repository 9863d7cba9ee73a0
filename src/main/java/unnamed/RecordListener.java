package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface RecordListener {
    void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410);
}
