/*
 * Writes user fields into a caller-supplied buffer: strings for name, code, note and detail, plus
 * an active flag at byte 1460. activate sets that flag to 1, and isActive reads true only for 1.
 * reset clears a separate byte at 11709 and leaves the active flag unchanged. The note and detail
 * offsets match FlagBlock's.
 */
package unnamed;

public final class UserInfoBlock extends BufferAccessor {
    private static final Offset nameField;
    private static final Offset activeField;
    private static final Offset altNameField;
    private static final Offset altNoteField;
    public static final Offset codeField;
    public static final Offset noteField;
    public static final Offset detailField;
    private static final Offset resetField;

    public UserInfoBlock(byte[] data) {
        this.data = data;
    }

    public final void setName(String name) {
        writeString(nameField, name);
    }

    public final boolean isActive() {
        return readInt(activeField) == 1;
    }

    public final void activate() {
        writeInt(activeField, 1);
    }

    public final void setNote(String note) {
        writeString(noteField, note);
    }

    public final void setDetail(String detail) {
        writeString(detailField, detail);
    }

    public final void setCode(String code) {
        writeString(codeField, code);
    }

    public final void reset() {
        writeInt(resetField, 0);
    }

    static {
        nameField = Offset.of(973, 1);
        activeField = Offset.of(1460, 1);
        altNameField = Offset.of(230, 64);
        altNoteField = Offset.of(617, 64);
        codeField = Offset.of(1252, 16);
        noteField = Offset.of(1268, 64);
        detailField = Offset.of(1332, 128);
        resetField = Offset.of(11709, 1);
    }
}
