package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Turns the camera's H.264 video into frames for VideoRenderThread. RTP packets are joined by
 * H264Depacketizer and each frame is kept for phone recording; jcodec's H264Decoder decodes it (keeping
 * the SPS and PPS it is given), and each picture is shown as RGB565 at the profile's size. A frame
 * that can't be decoded, as one before the first key frame, is not shown.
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
    private final H264Decoder decoder = new H264Decoder();
    /** The coded size of the pictures (whole macroblocks), from the latest SPS. */
    private int codedWidth, codedHeight;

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
        buffer.reset(); // a new stream (another camera's, a recording's): its frames are timed from its own first
        codedWidth = (width + 15) & ~15;
        codedHeight = (height + 15) & ~15;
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
            if (recorder != null) recorder.enqueueVideoFrame(frame);
            decode(frame.data, frame.timestamp, frame.keyFrame);
        }
    }

    /** Returns true when the stream must be started again (never: a bad frame is only skipped). */
    public boolean decode(byte[] data, long timestamp, boolean keyFrame) {
        if (!running) return false; // released: a late frame is not the next stream's
        Picture picture = null;
        try {
            ByteBuffer frame = ByteBuffer.wrap(data);
            for (ByteBuffer nal : H264Utils.splitFrame(frame.duplicate())) {
                if ((nal.get(0) & 0x1f) != 7) continue;
                nal.get();
                SeqParameterSet sps = H264Utils.readSPS(nal);
                codedWidth = (sps.picWidthInMbsMinus1 + 1) << 4;
                codedHeight = SeqParameterSet.getPicHeightInMbs(sps) << 4;
            }
            // a new picture each frame: the decoder keeps the key frame's as the reference
            picture = decoder.decodeFrame(frame, Picture.create(codedWidth, codedHeight, ColorSpace.YUV420J).getData());
        } catch (RuntimeException e) {
            // not H.264, or a frame whose reference never came
        }
        if (picture != null) {
            if (buffer.getVideoQueue().isEmpty() && buffer.firstVideoTimeStamp == 0) {
                buffer.setFirstVideoTimeStamp(timestamp);
            }
            buffer.getVideoQueue().offer(new EncodedFrame(rgb565(picture), keyFrame, timestamp, false, false));
            buffer.isVideoStatus = true;
        }
        if (callback != null) {
            callback.onKeepAlive();
        }
        return false;
    }

    /** The picture at width x height (each pixel the nearest of its shown area) as an RGB_565 bitmap's pixels, from full-range YUV. */
    private byte[] rgb565(Picture p) {
        byte[] y = p.getPlaneData(0), u = p.getPlaneData(1), v = p.getPlaneData(2), out = new byte[width * height * 2];
        int stride = p.getWidth(), shownWidth = p.getCroppedWidth(), shownHeight = p.getCroppedHeight();
        for (int j = 0, o = 0; j < height; j++) {
            int row = p.getStartY() + j * shownHeight / height;
            for (int i = 0; i < width; i++, o += 2) {
                int col = p.getStartX() + i * shownWidth / width, c = (row >> 1) * (stride >> 1) + (col >> 1);
                int l = y[row * stride + col] + 128, cb = u[c], cr = v[c];
                int r = clip(l + (cr * 359 >> 8)), g = clip(l - ((cb * 88 + cr * 183) >> 8)), b = clip(l + (cb * 454 >> 8));
                int pixel = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
                out[o] = (byte) pixel;
                out[o + 1] = (byte) (pixel >> 8);
            }
        }
        return out;
    }

    private static int clip(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    public void release() {
        running = false;
        depacketizer.reset();
        buffer.getVideoQueue().clear();
    }
}
