package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface NetworkListener6xxx {
    void onReceiveCmdNetwork6410(int filter, FlagBlock networkData6410);
}
