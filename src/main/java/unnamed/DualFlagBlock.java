/*
 * Two one-byte flags at bytes 0 and 2 of a caller-supplied buffer; each reads true only when it
 * holds exactly 1, and the setters write 1 or 0.
 */
package unnamed;

public final class DualFlagBlock extends BufferAccessor {
    private static final Offset firstFlagField;
    private static final Offset secondFlagField;

    public DualFlagBlock(byte[] data) {
        this.data = data;
    }

    public final boolean isFirstFlag() {
        return readInt(firstFlagField) == 1;
    }

    public final void setFirstFlag(boolean on) {
        writeInt(firstFlagField, on ? 1 : 0);
    }

    public final boolean isSecondFlag() {
        return readInt(secondFlagField) == 1;
    }

    public final void setSecondFlag(boolean on) {
        writeInt(secondFlagField, on ? 1 : 0);
    }

    static {
        firstFlagField = Offset.of(0, 1);
        secondFlagField = Offset.of(2, 1);
    }
}
