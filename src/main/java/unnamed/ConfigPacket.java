/*
 * Wraps a caller-supplied byte array and writes a mode, a state and a name into it at three fixed
 * fields; the class itself defines only setters.
 */
package unnamed;

public final class ConfigPacket extends BufferAccessor {
    public static final Offset modeField = Offset.of(1, 1);
    private static final Offset nameField = Offset.of(2, 64);
    public static final Offset stateField = Offset.of(118, 1);

    public ConfigPacket(byte[] data) {
        this.data = data;
    }

    public final void setMode(int mode) {
        this.writeInt(modeField, mode);
    }

    public final void setState(int mode) {
        this.writeInt(stateField, mode);
    }

    public final void setName(String name) {
        this.writeString(nameField, name);
    }
}
