package unnamed;

/** A live media session with a camera: the call session or the RTSP session. */
public interface MediaPlayer {
    void handleCode(int code);
    void handlePair(String reqId, String data);
    void handleBytes(byte[] data);
    String getValue();
    XmppCallbacks.CommandStatus getStatus();
    void onReset();
    void start();
    void stop();
    void restart();
    void setProfile(StreamProfile profile);
    /** Drops the decoder and audio player; they are made again on the next packet. */
    default void releaseResources() {
    }
    /** The user left the screen: no new call is started. */
    default void onBackPressed() {
    }
}
