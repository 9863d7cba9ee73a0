/*
 * Writes a label string into the 16-byte field starting at byte 17 of a caller-supplied buffer.
 */
package unnamed;

public final class LabelBlock extends BufferAccessor {
    public static final Offset labelField;

    public LabelBlock(byte[] data) {
        this.data = data;
    }

    public final void setLabel(String label) {
        writeString(labelField, label);
    }

    static {
        labelField = Offset.of(17, 16);
    }
}
