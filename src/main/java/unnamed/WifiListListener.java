package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface WifiListListener {
    void onReceiveCmdWireless(int filter, WifiList wirelessData);
}
