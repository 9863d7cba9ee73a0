/*
 * Reads and writes a settings entry in a caller-supplied buffer: a one-byte enabled flag at 0, a
 * 128-byte name at 2 and a 128-byte value at 130.
 */
package unnamed;

public final class ConfigEntry extends BufferAccessor {
    private static final Offset enabledField;
    public static final Offset nameField;
    public static final Offset valueField;

    public ConfigEntry(byte[] data) {
        this.data = data;
    }

    public final boolean isEnabled() {
        return readInt(enabledField) == 1;
    }

    public final void setEnabled(boolean enabled) {
        writeInt(enabledField, enabled ? 1 : 0);
    }

    public final void setName(String name) {
        writeString(nameField, name);
    }

    public final void setValue(String value) {
        writeString(valueField, value);
    }

    /**
     * Joins the parts with no separators, giving "true" or "false" directly followed by the name
     * and value text.
     */
    public final String describe() {
        return isEnabled() + readString(nameField) + readString(valueField);
    }

    static {
        enabledField = Offset.of(0, 1);
        nameField = Offset.of(2, 128);
        valueField = Offset.of(130, 128);
    }
}
