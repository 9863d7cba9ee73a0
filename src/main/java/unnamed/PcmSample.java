package unnamed;

/** Decoded audio of one frame of a phone recording: the samples, the same as bytes, and its time. */
public class PcmSample {
    public final short[] samples;
    public final byte[] pcm;
    public final long timestamp;

    public PcmSample(short[] samples, byte[] pcm, long timestamp) {
        this.samples = samples;
        this.pcm = pcm;
        this.timestamp = timestamp;
    }
}
