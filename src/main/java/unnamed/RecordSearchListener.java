package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface RecordSearchListener {
    void onReceiveCmdRecordSearch(int filter, TimeRecordBlock recordSearchData);
}
