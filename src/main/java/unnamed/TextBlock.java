/*
 * Writes text and a level into fixed fields of a caller-supplied buffer: a 64-byte title at 0, a
 * 128-byte content field at 64, a one-byte level at 325 and a 256-byte footer spanning 327 to 582.
 * Each setter touches only its own field, so they can be called in any order.
 */
package unnamed;

public final class TextBlock extends BufferAccessor {
    private static final Offset titleField;
    public static final Offset contentField;
    private static final Offset flagField;
    private static final Offset bodyField;
    private static final Offset countField;
    private static final Offset levelField;
    private static final Offset levelAltField;
    private static final Offset footerField;

    public TextBlock(byte[] data) {
        this.data = data;
    }

    public final void setTitle(String title) {
        writeString(titleField, title);
    }

    public final void setContent(String content) {
        writeString(contentField, content);
    }

    public final void setLevel(int level) {
        writeInt(levelField, level);
    }

    public final void setFooter(String footer) {
        writeString(footerField, footer);
    }

    static {
        titleField = Offset.of(0, 64);
        contentField = Offset.of(64, 128);
        flagField = Offset.of(192, 1);
        bodyField = Offset.of(193, 128);
        countField = Offset.of(321, 4);
        levelField = Offset.of(325, 1);
        levelAltField = Offset.of(326, 1);
        footerField = Offset.of(327, 256);
    }
}
