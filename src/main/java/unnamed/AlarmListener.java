package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface AlarmListener {
    void onReceiveCmdXmppConfig(int filter, PowerFlag xmppData6410);
}
