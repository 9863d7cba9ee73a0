package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface Dot11Listener6xxx {
    void onReceiveCmdDot11(int filter, RawBlock dot11Data6410);
}
