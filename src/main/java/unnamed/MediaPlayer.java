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
}
