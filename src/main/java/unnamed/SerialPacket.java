/*
 * Wraps a caller-supplied byte array and exposes one public field descriptor, serialField.
 */
package unnamed;

public final class SerialPacket extends BufferAccessor {
    public static final Offset serialField = Offset.of(0, 64);

    public SerialPacket(byte[] data) {
        this.data = data;
    }
}
