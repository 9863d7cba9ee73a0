package unnamed;

/** Told by PacketDecoder each time a video frame has come through. */
public interface MediaCallback {
    default void onKeepAlive() {
    }
}
