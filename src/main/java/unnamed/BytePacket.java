/*
 * Wraps a caller-supplied byte array and exposes one public field descriptor, flagField.
 */
package unnamed;

public final class BytePacket extends BufferAccessor {
    public static final Offset flagField = Offset.of(0, 1);

    public BytePacket(byte[] data) {
        this.data = data;
    }
}
