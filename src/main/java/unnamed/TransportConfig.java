package unnamed;

/** The relay callback CallbackRegistry holds: where messages of the relay transport go. */
public class TransportConfig {
    public TransportListener listener;

    public interface TransportListener {
        void onMessage(String in);
    }
}
