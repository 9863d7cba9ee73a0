package unnamed;

/** Voice encoder: 16-bit little-endian PCM to 8-bit G.711 mu-law (RTP payload type 0), half the input size. */
public class Codec {
    public static void encode(byte[] pcm, int length, byte[] out) {
        for (int i = 0; i + 1 < length && i / 2 < out.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int sign = s < 0 ? 0x80 : 0;
            if (s < 0) s = -s;
            s = Math.min(s, 32635) + 0x84;
            int exp = 7;
            for (int mask = 0x4000; (s & mask) == 0 && exp > 0; mask >>= 1) exp--;
            out[i / 2] = (byte) ~(sign | (exp << 4) | ((s >> (exp + 3)) & 0x0f));
        }
    }
}
