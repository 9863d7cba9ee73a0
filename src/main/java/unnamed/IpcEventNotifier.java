package unnamed;

/** Camera IPC events a screen can listen to; the device settings screen registers no handlers. */
public final class IpcEventNotifier {
    public interface Listener {
    }
}
