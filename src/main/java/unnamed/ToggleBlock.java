/*
 * Reads and writes four one-byte settings in a caller-supplied buffer: an enabled flag at 1, a
 * mode at 4 and two flags at 2055 and 2056.
 */
package unnamed;

public final class ToggleBlock extends BufferAccessor {
    private static final Offset enabledField;
    public static final Offset modeField;
    private static final Offset flagField;
    public static final Offset altFlagField;

    public ToggleBlock(byte[] data) {
        this.data = data;
    }

    /**
     * True only when the byte holds exactly 1.
     */
    public final boolean isEnabled() {
        return readInt(enabledField) == 1;
    }

    public final void setEnabled(boolean enabled) {
        writeInt(enabledField, enabled ? 1 : 0);
    }

    public final void setMode(int mode) {
        writeInt(modeField, mode);
    }

    public final boolean isFlag() {
        return readInt(flagField) == 1;
    }

    public final void setFlag(boolean flag) {
        writeInt(flagField, flag ? 1 : 0);
    }

    /**
     * Writes the int as given, unlike setFlag, which writes only 1 or 0.
     */
    public final void setAltFlag(int altFlag) {
        writeInt(altFlagField, altFlag);
    }

    static {
        enabledField = Offset.of(1, 1);
        modeField = Offset.of(4, 1);
        flagField = Offset.of(2055, 1);
        altFlagField = Offset.of(2056, 1);
    }
}
