package unnamed;

import android.media.AudioRecord;

/**
 * Two-way audio: reads the phone's microphone and hands each block to the media session, which
 * sends it to the camera, until interrupted or the audio thread stops sending.
 */
public class RecordPlayThread extends Thread {
    private final AudioStreamThread audioThread;
    private final MediaPlayer mediaPlayer;
    private final CallViewCallback view;
    private int bufferSize;
    private AudioRecord audioRecord;

    public RecordPlayThread(AudioStreamThread audioThread, MediaPlayer mediaPlayer, CallViewCallback view, boolean isSupportTurn) {
        this.audioThread = audioThread;
        this.mediaPlayer = mediaPlayer;
        this.view = view;
    }

    public void configure(int bufferSize, AudioRecord audioRecord) {
        this.bufferSize = bufferSize;
        this.audioRecord = audioRecord;
    }

    @Override
    public void run() {
        try {
            byte[] buffer = new byte[bufferSize];
            audioRecord.startRecording();
            while (!isInterrupted() && (audioThread == null || audioThread.sending)) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0 && mediaPlayer != null) {
                    mediaPlayer.handleBytes(java.util.Arrays.copyOf(buffer, n));
                }
            }
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.audioSendStopped();
    }
}
