package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface RecordSearch6415Listener {
    void onReceiveCmdRecordSearch6415(int filter, AltTimeRecordBlock recordSearchData);
}
