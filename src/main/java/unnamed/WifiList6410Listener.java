package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface WifiList6410Listener {
    void onReceiveCmdWireless6410(int filter, WifiList6410 wirelessData6410);
}
