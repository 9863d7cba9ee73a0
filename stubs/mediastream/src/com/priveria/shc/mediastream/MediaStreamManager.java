/*
 * Stand-in for the app's native media-stream library, which is not available. A phone recording is
 * a directory holding raw_media.strm (each frame as flags, timestamp, length, bytes; flags: 1 video,
 * 2 key frame, 4 SPS, 8 PPS) and stream.info (the StreamInfo). Playback paces the video by its
 * timestamps (a stop is reported as an unfinished playback); export writes the video to MP4 with android.media.MediaMuxer (PCMU audio has no MP4
 * track there, so it is left out), its SPS and PPS taken from the flagged frames or from a key frame.
 */
package com.priveria.shc.mediastream;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.*;
import java.nio.ByteBuffer;

public class MediaStreamManager {
    private static final String STRM = "raw_media.strm", INFO = "stream.info";
    private static final MediaStreamManager instance = new MediaStreamManager();

    private DataOutputStream out;
    private String recordDir;
    private StreamInfo recordInfo;
    private MediaStreamCallback recordCallback;
    private long firstVideo = -1, lastVideo;

    private String playPath;
    private MediaStreamCallback playCallback;
    private volatile boolean playing, muxCancelled;
    private volatile double position;
    private volatile int run; // the number of the latest play: an earlier play's thread ends

    private String muxSource, muxTarget;
    private MediaStreamCallback muxCallback;

    public static MediaStreamManager getInstance() { return instance; }

    public void setLogLevel(MediaStreamLogLevel level) {}

    public void testLog(String message) {}

    public void initRecorder(String dir, double frameRate, MediaStreamCallback callback) {
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, STRM))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordDir = dir;
        recordInfo = new StreamInfo();
        recordCallback = callback;
        firstVideo = -1;
    }

    public void setOwnershipInformation(String owner, String name, String serial) {
        recordInfo.owner = owner; recordInfo.name = name; recordInfo.serial = serial;
    }

    public void setAudioInformation(long samplingRate, long channels) {
        recordInfo.audioSamplingRate = samplingRate; recordInfo.audioChannels = channels;
    }

    public void setVideoInformation(long width, long height, long samplingRate, long frameRate) {
        recordInfo.videoWidth = width; recordInfo.videoHeight = height;
        recordInfo.videoSamplingRate = samplingRate; recordInfo.videoFrameRate = frameRate;
    }

    public synchronized void writeVideoFrame(byte[] data, long length, long timestamp, boolean key, boolean sps, boolean pps) {
        if (!sps && !pps) {
            if (firstVideo < 0) firstVideo = timestamp;
            lastVideo = timestamp;
        }
        write(1 | (key ? 2 : 0) | (sps ? 4 : 0) | (pps ? 8 : 0), data, (int) length, timestamp);
    }

    public synchronized void writeAudioFrame(byte[] data, int length, long timestamp) {
        write(0, data, length, timestamp);
    }

    private void write(int flags, byte[] data, int length, long timestamp) {
        if (out == null) return;
        try {
            out.writeByte(flags);
            out.writeLong(timestamp);
            out.writeInt(length);
            out.write(data, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Closes the recording, stores its StreamInfo with the duration and reports it. */
    public synchronized void finishRecording() {
        if (out == null) return;
        try {
            out.close();
            out = null;
            recordInfo.duration = recorded();
            ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(recordDir, INFO)));
            o.writeObject(recordInfo);
            o.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recordCallback.onRecordingFinished(recordInfo.duration);
    }

    public StreamInfo getStreamInfo(String dir) {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, INFO)));
            try {
                return (StreamInfo) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** G.711 mu-law to 16-bit little-endian PCM. */
    public int decodePCMUFrame(byte[] in, int inLength, byte[] pcm, int pcmLength) {
        int n = Math.min(inLength, pcmLength / 2);
        for (int i = 0; i < n; i++) {
            int u = ~in[i] & 0xff;
            int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
            int s = (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }

    public void initPlayer(String path, MediaStreamCallback callback) {
        playPath = path;
        playCallback = callback;
    }

    public boolean isReadyToPlay() {
        return playPath != null && new File(playPath, STRM).exists();
    }

    /** Plays from startDuration seconds on its own thread, delivering frames as they fall due. */
    public void startPlay(final double startDuration) {
        stopPlay();
        playing = true;
        final int me = ++run;
        final String path = playPath;
        final MediaStreamCallback callback = playCallback;
        new Thread(new Runnable() {
            public void run() {
                StreamInfo info = getStreamInfo(path);
                long rate = Math.max(1, info.videoSamplingRate);
                callback.onPlaybackStart(path, startDuration);
                long first = -1, begin = System.currentTimeMillis();
                boolean started = false;
                try {
                    DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(path, STRM))));
                    try {
                        while (playing && run == me) {
                            int flags = in.readByte();
                            long ts = in.readLong();
                            byte[] data = new byte[in.readInt()];
                            in.readFully(data);
                            MediaFrame frame = new MediaFrame(flags, ts, data);
                            if (frame.video && !frame.sps && !frame.pps) {
                                if (first < 0) first = ts;
                                double pos = (double) (ts - first) / rate;
                                if (!started && (pos < startDuration || !frame.key)) continue;
                                started = true;
                                long wait = begin + (long) ((pos - startDuration) * 1000) - System.currentTimeMillis();
                                if (wait > 0) synchronized (MediaStreamManager.this) { if (playing && run == me) MediaStreamManager.this.wait(wait); }
                                position = pos;
                            } else if (!frame.video && !started) {
                                continue;
                            }
                            callback.onParseMediaFrame(frame);
                        }
                    } finally {
                        in.close();
                    }
                    callback.onPlaybackFinished(false); // stopped before its end
                } catch (EOFException e) {
                    playing = false;
                    callback.onPlaybackFinished(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Stops the playing thread at once, waking it from its wait for the next frame. */
    public synchronized boolean stopPlay() {
        boolean was = playing;
        playing = false;
        notifyAll();
        return was;
    }

    /** While a recording runs, the length recorded so far; else the position played. */
    public synchronized double getCurrentDuration() {
        return out != null ? recorded() : position;
    }

    /** The seconds from the recording's first video frame to its last. */
    private double recorded() {
        return firstVideo < 0 ? 0 : (double) (lastVideo - firstVideo) / Math.max(1, recordInfo.videoSamplingRate);
    }

    public void initMuxer(String source, String target, MediaStreamCallback callback) {
        muxSource = source;
        muxTarget = target;
        muxCallback = callback;
    }

    public boolean isReadyToMuxing() {
        return muxSource != null && new File(muxSource, STRM).exists();
    }

    /** Writes the recording's video to muxTarget as MP4 on its own thread. */
    public boolean startMuxing() {
        muxCancelled = false;
        final String source = muxSource, target = muxTarget;
        final MediaStreamCallback callback = muxCallback;
        new Thread(new Runnable() {
            public void run() {
                StreamInfo info = getStreamInfo(source);
                File file = new File(source, STRM);
                MediaMuxer muxer = null;
                byte[] sps = null, pps = null;
                int track = -1;
                long first = -1, read = 0, total = file.length();
                try {
                    DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                    try {
                        while (!muxCancelled && read < total) {
                            int flags = in.readByte();
                            long ts = in.readLong();
                            byte[] data = new byte[in.readInt()];
                            in.readFully(data);
                            read += 13 + data.length;
                            if ((flags & 1) == 0) continue;
                            if ((flags & 4) != 0) { sps = data; continue; }
                            if ((flags & 8) != 0) { pps = data; continue; }
                            if (muxer == null) {
                                if (sps == null) sps = nal(data, 7);
                                if (pps == null) pps = nal(data, 8);
                                if (sps == null || pps == null) continue;
                                MediaFormat format = MediaFormat.createVideoFormat("video/avc", (int) info.videoWidth, (int) info.videoHeight);
                                format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
                                format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
                                muxer = new MediaMuxer(target, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                                track = muxer.addTrack(format);
                                muxer.start();
                                first = ts;
                            }
                            MediaCodec.BufferInfo b = new MediaCodec.BufferInfo();
                            b.set(0, data.length, (ts - first) * 1000000L / Math.max(1, info.videoSamplingRate), (flags & 2) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                            muxer.writeSampleData(track, ByteBuffer.wrap(data), b);
                            callback.onMuxingProgress((double) read / total);
                        }
                    } finally {
                        in.close();
                        if (muxer != null) { muxer.stop(); muxer.release(); }
                    }
                    if (muxCancelled) new File(target).delete();
                    callback.onMuxingFinished(!muxCancelled && muxer != null, target, muxer != null ? (double) read / total : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onMuxingFinished(false, target, 0);
                }
            }
        }).start();
        return true;
    }

    /** The NAL unit of the given type (7 SPS, 8 PPS) with its start code, from an Annex-B frame, or null. */
    private static byte[] nal(byte[] d, int type) {
        for (int i = 0; i + 4 < d.length; i++) {
            if (d[i] != 0 || d[i + 1] != 0 || d[i + 2] != 0 || d[i + 3] != 1 || (d[i + 4] & 0x1f) != type) continue;
            int end = i + 4;
            while (end + 3 < d.length && !(d[end] == 0 && d[end + 1] == 0 && d[end + 2] == 0 && d[end + 3] == 1)) end++;
            if (end + 3 >= d.length) end = d.length;
            return java.util.Arrays.copyOfRange(d, i, end);
        }
        return null;
    }

    public void cancelMuxing() {
        muxCancelled = true;
    }

    public void cleanUp() {
        stopPlay();
        cancelMuxing();
    }
}
