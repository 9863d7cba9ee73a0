/* Stand-in for one frame read back from a phone recording by the native media-stream library. */
package com.priveria.shc.mediastream;

public class MediaFrame {
    final boolean video, key, sps, pps;
    final long timestamp;
    final byte[] payload;

    MediaFrame(int flags, long timestamp, byte[] payload) {
        video = (flags & 1) != 0; key = (flags & 2) != 0; sps = (flags & 4) != 0; pps = (flags & 8) != 0;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public boolean isVideo() { return video; }
    public boolean isKeyFrame() { return key; }
    public boolean isSpsFrame() { return sps; }
    public boolean isPpsFrame() { return pps; }
    public long getTimestamp() { return timestamp; }
    public long getPayloadLength() { return payload.length; }
    public void getPayload(byte[] out, int length) { System.arraycopy(payload, 0, out, 0, length); }
}
