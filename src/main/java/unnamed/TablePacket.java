/*
 * Builds its own 256-byte buffer. Read as start and length, its three fields tile it exactly:
 * 0+4=4, 4+128=132, 132+124=256.
 */
package unnamed;

public final class TablePacket extends BufferAccessor {
    public static final Offset idField = Offset.of(0, 4);
    public static final Offset nameBufferField = Offset.of(4, 128);
    public static final Offset reservedField = Offset.of(132, 124);

    public TablePacket() {
        this.data = new byte[256];
    }
}
