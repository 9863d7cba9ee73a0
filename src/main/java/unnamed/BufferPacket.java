/*
 * Allocates its own 512-byte (0x200) buffer, the same size as the second argument of bufferField.
 */
package unnamed;

public final class BufferPacket extends BufferAccessor {
    public static final Offset bufferField = Offset.of(0, 512);

    public BufferPacket() {
        this.data = new byte[0x200];
    }
}
