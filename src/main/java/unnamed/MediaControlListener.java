package unnamed;

/** Receives a voice message while VoiceRecorder sends it: each encoded chunk, then the end of sending. */
public interface MediaControlListener {
    void handleBytes(byte[] buffer);

    void onAudioSendStopped();
}
