package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/** State of the live stream shared by the live screen, its audio thread and the renderer. */
public class StreamBufferItem {
    private static final StreamBufferItem instance = new StreamBufferItem();
    /** Received audio, 16-bit mono PCM at 8 kHz, waiting for AudioStreamThread. */
    public final ConcurrentLinkedQueue<byte[]> audioQueue = new ConcurrentLinkedQueue<byte[]>();
    public boolean bufferEnabled;
    public boolean portraitMode;
    public boolean isRunning;

    public static StreamBufferItem getInstance() {
        return instance;
    }
}
