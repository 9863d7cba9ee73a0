/*
 * Writes two one-byte mode values at bytes 212 and 283 and an enabled flag at byte 210, stored as
 * 1 or 0. The first mode shares ModeBlock's position; the second sits at 283 rather than 282.
 */
package unnamed;

public final class ExtendedModeBlock extends BufferAccessor {
    public static final Offset firstModeField;
    public static final Offset secondModeField;
    public static final Offset enabledField;

    public ExtendedModeBlock(byte[] data) {
        this.data = data;
    }

    public final void setFirstMode(int value) {
        writeInt(firstModeField, value);
    }

    public final void setSecondMode(int value) {
        writeInt(secondModeField, value);
    }

    public final void setEnabled(boolean on) {
        writeInt(enabledField, on ? 1 : 0);
    }

    static {
        firstModeField = Offset.of(212, 1);
        secondModeField = Offset.of(283, 1);
        enabledField = Offset.of(210, 1);
    }
}
