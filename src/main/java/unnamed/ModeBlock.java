/*
 * Writes two one-byte mode values into a caller-supplied buffer, at bytes 212 and 282; values are
 * stored as given, and nothing is read back.
 */
package unnamed;

public final class ModeBlock extends BufferAccessor {
    public static final Offset firstModeField;
    public static final Offset secondModeField;

    public ModeBlock(byte[] data) {
        this.data = data;
    }

    public final void setFirstMode(int value) {
        writeInt(firstModeField, value);
    }

    public final void setSecondMode(int value) {
        writeInt(secondModeField, value);
    }

    static {
        firstModeField = Offset.of(212, 1);
        secondModeField = Offset.of(282, 1);
    }
}
