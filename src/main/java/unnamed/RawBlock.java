/*
 * Wraps a buffer and exposes its first 128 bytes as one public field.
 */
package unnamed;

public final class RawBlock extends BufferAccessor {
    public static final Offset payloadField;

    public RawBlock(byte[] data) {
        this.data = data;
    }

    static {
        payloadField = Offset.of(0, 128);
    }
}
