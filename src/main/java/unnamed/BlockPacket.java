/*
 * Wraps a caller-supplied byte array and exposes one public field descriptor, dataField.
 */
package unnamed;

public final class BlockPacket extends BufferAccessor {
    public static final Offset dataField = Offset.of(0, 400);

    public BlockPacket(byte[] data) {
        this.data = data;
    }
}
