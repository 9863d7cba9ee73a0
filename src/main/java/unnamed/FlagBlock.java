/*
 * Reads and writes a one-byte enabled flag at byte 681, true only when it holds 1. The public note
 * and alt offsets match those in UserInfoBlock, so both classes address the same bytes of a
 * buffer.
 */
package unnamed;

public final class FlagBlock extends BufferAccessor {
    private static final Offset enabledField;
    public static final Offset noteField;
    private static final Offset detailField;
    public static final Offset altNameField;
    public static final Offset altNoteField;

    public FlagBlock(byte[] data) {
        this.data = data;
    }

    public final boolean isEnabled() {
        return readInt(enabledField) == 1;
    }

    public final void setEnabled(boolean on) {
        writeInt(enabledField, on ? 1 : 0);
    }

    static {
        enabledField = Offset.of(681, 1);
        noteField = Offset.of(1268, 64);
        detailField = Offset.of(1332, 128);
        altNameField = Offset.of(230, 64);
        altNoteField = Offset.of(617, 64);
    }
}
