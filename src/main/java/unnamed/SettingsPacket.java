/*
 * Wraps a caller-supplied byte array and writes a mode and a level at fixed fields, plus a flag
 * that can be both read and written.
 */
package unnamed;

public final class SettingsPacket extends BufferAccessor {
    public static final Offset modeField = Offset.of(24, 1);
    public static final Offset levelField = Offset.of(72, 1);
    private static final Offset flagField = Offset.of(96, 1);

    public SettingsPacket(byte[] data) {
        this.data = data;
    }

    public final void setMode(int mode) {
        this.writeInt(modeField, mode);
    }

    public final void setLevel(int level) {
        this.writeInt(levelField, level);
    }

    /**
     * Only a stored 1 reads as true; any other value already in the incoming array, such as 2,
     * reads as false.
     */
    public final boolean isFlag() {
        return this.readInt(flagField) == 1;
    }

    public final void setFlag(boolean flag) {
        this.writeInt(flagField, flag ? 1 : 0);
    }
}
