package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Turns the camera's video into frames for VideoRenderThread. RTP packets are joined by
 * H264Depacketizer; a frame that holds a still picture is shown (RGB565 at the profile's size) and
 * kept for phone recording. No H.264 decoder is here: other frames are not shown.
 */
public class PacketDecoder {
    public int width;
    public int height;
    private final H264Depacketizer depacketizer = new H264Depacketizer();
    private final StreamBufferItem buffer = StreamBufferItem.getInstance();
    /** Frames of a phone recording being played, shown in turn by this decoder's thread. */
    public final ConcurrentLinkedQueue<EncodedFrame> frameQueue = new ConcurrentLinkedQueue<EncodedFrame>();
    private PhoneRecordController recorder;
    private MediaCallback callback;
    private volatile boolean running = true;

    public PacketDecoder(StreamProfile profile) {
        this(profile, false, null);
    }

    public PacketDecoder(StreamProfile profile, MediaCallback callback) {
        this(profile, false, callback);
    }

    /** playback: the frames come from a phone recording through frameQueue, and are not recorded again. */
    public PacketDecoder(StreamProfile profile, boolean playback, MediaCallback callback) {
        width = profile.width;
        height = profile.height;
        this.callback = callback;
        if (!playback) {
            recorder = PhoneRecordController.getInstance();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                while (running) {
                    EncodedFrame f = frameQueue.poll();
                    if (f != null) {
                        decode(f.data, f.timestamp, f.keyFrame);
                    } else try {
                        sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    public void decode(RtpPacket packet) {
        EncodedFrame frame = depacketizer.depacketize(packet);
        if (frame != null) {
            decode(frame.data, frame.timestamp, frame.keyFrame);
        }
    }

    /** Returns true when the stream must be started again (never: a bad frame is only skipped). */
    public boolean decode(byte[] data, long timestamp, boolean keyFrame) {
        int start = data.length > 4 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1 ? 4 : 0;
        Bitmap picture = BitmapFactory.decodeByteArray(data, start, data.length - start);
        if (picture != null) {
            Bitmap frame = Bitmap.createScaledBitmap(picture, width, height, true).copy(Bitmap.Config.RGB_565, false);
            ByteBuffer pixels = ByteBuffer.allocate(width * height * 2);
            frame.copyPixelsToBuffer(pixels);
            if (buffer.getVideoQueue().isEmpty() && buffer.firstVideoTimeStamp == 0) {
                buffer.setFirstVideoTimeStamp(timestamp);
            }
            buffer.getVideoQueue().offer(new EncodedFrame(pixels.array(), keyFrame, timestamp, false, false));
            buffer.isVideoStatus = true;
            if (recorder != null) recorder.enqueueVideoFrame(new EncodedFrame(data, keyFrame, timestamp, false, false));
        }
        if (callback != null) {
            callback.onKeepAlive();
        }
        return false;
    }

    public void release() {
        running = false;
        depacketizer.reset2();
        buffer.getVideoQueue().clear();
    }
}
