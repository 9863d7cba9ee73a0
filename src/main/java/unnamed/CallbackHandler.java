package unnamed;

/** Holder of the sink type CallbackRegistry keeps a slot for; nothing registers one yet. */
public final class CallbackHandler {
    public interface Sink {
    }
}
