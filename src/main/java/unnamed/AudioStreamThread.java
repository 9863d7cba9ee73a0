package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's audio from StreamBufferItem.audioQueue until running is cleared. Audio is
 * dropped while muted or while the phone's voice is being sent (two-way audio).
 */
public class AudioStreamThread extends Thread {
    public volatile boolean running = true;
    public volatile boolean sending;
    public volatile boolean muted;

    @Override
    public void run() {
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1600), AudioTrack.MODE_STREAM);
        StreamBufferItem buffer = StreamBufferItem.getInstance();
        try {
            track.play();
            while (running) {
                byte[] pcm = buffer.audioQueue.poll();
                if (pcm == null) {
                    Thread.sleep(20);
                } else if (!muted && !sending) {
                    track.write(pcm, 0, pcm.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            track.release();
        }
    }
}
