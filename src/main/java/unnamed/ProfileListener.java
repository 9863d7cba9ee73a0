package unnamed;

/** Callback for the camera's answer to one IPC command, called by IpcRequestManager. */
public interface ProfileListener {
    void onReceiveCmdProfile(int filter, TriggerFlags profileData);
}
