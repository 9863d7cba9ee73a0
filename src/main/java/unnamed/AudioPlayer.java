package unnamed;

/**
 * Plays the camera's audio packets (PCMU): each payload is expanded to 16-bit PCM into
 * StreamBufferItem.audioQueue, which AudioStreamThread plays, and kept for phone recording.
 */
public class AudioPlayer {
    private final StreamBufferItem buffer = StreamBufferItem.getInstance();
    private final PhoneRecordController recorder = PhoneRecordController.getInstance();

    public void play(AudioPacket packet) {
        byte[] pcm = new byte[packet.data.length * 2];
        for (int i = 0; i < packet.data.length; i++) {
            int u = ~packet.data[i] & 0xff;
            int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
            int s = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        buffer.audioQueue.offer(pcm);
        buffer.isAudioStatus = true;
        recorder.audioQueue.offer(packet);
    }

    public void release() {
        buffer.audioQueue.clear();
    }
}
