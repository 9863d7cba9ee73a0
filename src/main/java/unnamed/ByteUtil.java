/*
 * Reads unsigned big-endian integers from byte arrays, masking every byte so none sign-extends.
 */
package unnamed;

/** Big-endian (network order) reads from packet bytes. */
public final class ByteUtil {
    public static int readUnsignedShort(byte[] b, int off) {
        return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
    }

    public static long readUnsignedInt(byte[] b, int off) {
        // Bytes 80 00 00 01 give 2147483649; the long keeps it positive.
        return ((long) readUnsignedShort(b, off) << 16) | readUnsignedShort(b, off + 2);
    }
}
