package unnamed;

/** The live session's callback CallbackRegistry holds: where the camera's command replies go. */
public class XmppCallbacks {
    public CommandStatus mediaInfo;

    public interface CommandStatus {
        void onReceive(String message);
    }
}
