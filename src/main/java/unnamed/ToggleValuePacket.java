/*
 * Wraps a caller-supplied byte array with an on/off flag at the start and an int value written
 * through valueField right after it.
 */
package unnamed;

public final class ToggleValuePacket extends BufferAccessor {
    private static final Offset enabledField = Offset.of(0, 1);
    public static final Offset valueField = Offset.of(1, 4);

    public ToggleValuePacket(byte[] data) {
        this.data = data;
    }

    /**
     * Only a stored 1 counts as enabled.
     */
    public final boolean isEnabled() {
        return this.readInt(enabledField) == 1;
    }

    public final void setEnabled(boolean enabled) {
        this.writeInt(enabledField, enabled ? 1 : 0);
    }

    public final void setValue(int value) {
        this.writeInt(valueField, value);
    }
}
