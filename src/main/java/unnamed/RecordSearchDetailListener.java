package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface RecordSearchDetailListener {
    void onReceiveCmdRecordSearchDetail(int filter, TimeRecordBlock recordSearchData);
}
