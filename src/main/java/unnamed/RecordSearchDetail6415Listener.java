package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface RecordSearchDetail6415Listener {
    void onReceiveCmdRecordSearchDetail6415(int filter, AltTimeRecordBlock recordSearchData);
}
