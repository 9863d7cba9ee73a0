package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** Video frames of the XMPP relay being put together from their packets, by frame number. */
public class FrameBuffer {
    public final PacketListener listener;
    public boolean started;
    public final Map<Integer, Frame> frames = new HashMap<Integer, Frame>();

    public FrameBuffer(PacketListener listener) {
        this.listener = listener;
    }

    public void clear() {
        frames.clear();
        started = false;
    }

    /** One frame: its packets by packet number, and their bytes joined in order (data). */
    public class Frame {
        public final int frmseq;
        public final Map<Integer, byte[]> packets = new TreeMap<Integer, byte[]>();
        public long timestamp = -1;
        public boolean marked;
        public boolean keyframe;
        public byte[] data;

        public Frame(int frmseq) {
            this.frmseq = frmseq;
        }

        public void update() {
            int n = 0;
            for (byte[] p : packets.values()) n += p.length;
            data = new byte[n];
            n = 0;
            for (byte[] p : packets.values()) {
                System.arraycopy(p, 0, data, n, p.length);
                n += p.length;
            }
        }
    }
}
