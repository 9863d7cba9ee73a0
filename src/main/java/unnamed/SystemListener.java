package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface SystemListener {
    void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410);
}
