package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface TimeSearchDetailListener {
    void onReceiveCmdTimeSearchDetail(int filter, CalendarListBlock timeSearchDetailData);
}
