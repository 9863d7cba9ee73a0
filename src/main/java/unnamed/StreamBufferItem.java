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
    /** Fill of the loading bar in dp (of 440) while the stream starts; set at each step. */
    public volatile int loadingProgress;
    /** Video and audio are flowing. */
    public volatile boolean isVideoStatus;
    public volatile boolean isAudioStatus;
    public boolean syncMode;
    public StreamProfile profile;
    /** Stream timing of VideoRenderThread: stream time of the first frame, wall time it was due, delay absorbed. */
    public volatile long firstVideoTimeStamp, firstVideoSystemTime, lastVideoTimeStamp, bufferingTime;
    /** Decoded video (RGB565 pixels of the profile's size) waiting for VideoRenderThread. */
    private final ConcurrentLinkedQueue<EncodedFrame> videoQueue = new ConcurrentLinkedQueue<EncodedFrame>();

    public void setSyncMode(boolean syncMode) {
        this.syncMode = syncMode;
    }

    public ConcurrentLinkedQueue<EncodedFrame> getVideoQueue() {
        return videoQueue;
    }

    /** Stream time of the first audio frame, the base audio is timed from; size of the audio buffer in bytes. */
    public volatile long audioBaseTimestamp;
    public int bufferSize;

    public void setStartTimestamp(long timestamp) {
        audioBaseTimestamp = timestamp;
    }

    public void enqueueAudio(PcmSample sample) {
        audioQueue.offer(sample.pcm);
    }

    public void setFirstVideoTimeStamp(long timestamp) {
        firstVideoTimeStamp = timestamp;
        firstVideoSystemTime = System.currentTimeMillis();
    }

    /** Empties the queues and forgets the stream's timing. */
    public void reset() {
        videoQueue.clear();
        audioQueue.clear();
        isVideoStatus = isAudioStatus = false;
        firstVideoTimeStamp = lastVideoTimeStamp = bufferingTime = 0;
    }

    public static StreamBufferItem getInstance() {
        return instance;
    }
}
