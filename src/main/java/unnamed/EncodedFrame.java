package unnamed;

/** One H.264 access unit rebuilt from RTP packets; sps/pps mark parameter-set units. */
public class EncodedFrame implements Cloneable {
    public byte[] data;
    public boolean keyFrame;
    public long timestamp;
    public boolean sps;
    public boolean pps;

    public EncodedFrame(byte[] data, boolean keyFrame, long timestamp, boolean sps, boolean pps) {
        this.data = data;
        this.keyFrame = keyFrame;
        this.timestamp = timestamp;
        this.sps = sps;
        this.pps = pps;
    }

    @Override
    public Object clone() {
        return new EncodedFrame(data.clone(), keyFrame, timestamp, sps, pps);
    }
}
