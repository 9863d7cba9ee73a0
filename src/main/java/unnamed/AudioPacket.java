/*
 * Converts between RTP datagrams and their fields. The reading constructor takes timestamp,
 * sequence and payload from RtpPacket, and toByteArray builds a 12-byte header followed by data.
 */
package unnamed;

/**
 * An audio RTP packet: read from the wire (its payload in data) or built for sending
 * (PacketEncoder, payload type 0 = PCMU).
 */
public class AudioPacket {
    public long timestamp;
    public long ssrc;
    public int sequence;
    public byte[] data;

    public AudioPacket(byte[] packet, int len) {
        RtpPacket p = new RtpPacket(packet, len);
        timestamp = p.timestamp;
        sequence = p.sequence;
        data = p.payload != null ? p.payload : new byte[0];
    }

    public AudioPacket(long timestamp, long ssrc, int sequence, byte[] data) {
        this.timestamp = timestamp;
        this.ssrc = ssrc;
        this.sequence = sequence;
        this.data = data;
    }

    public byte[] toByteArray() {
        byte[] b = new byte[12 + data.length];
        // 0x80 sets version 2 with no padding, extension or CSRCs. Byte 1 stays 0, so the marker
        // is 0 and the payload type is 0.
        b[0] = (byte) 0x80;
        b[2] = (byte) (sequence >> 8);
        b[3] = (byte) sequence;
        for (int i = 0; i < 4; i++) {
            // Shifts of 24, 16, 8 and 0 write timestamp and ssrc in big-endian order.
            b[4 + i] = (byte) (timestamp >> (24 - 8 * i));
            b[8 + i] = (byte) (ssrc >> (24 - 8 * i));
        }
        System.arraycopy(data, 0, b, 12, data.length);
        return b;
    }
}
