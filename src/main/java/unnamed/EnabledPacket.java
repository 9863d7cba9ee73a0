/*
 * Wraps a caller-supplied byte array and reads or writes one flag through flagField; only a stored
 * 1 reads as enabled, and any other value reads as disabled.
 */
package unnamed;

public final class EnabledPacket extends BufferAccessor {
    private static final Offset flagField = Offset.of(0, 1);

    public EnabledPacket(byte[] data) {
        this.data = data;
    }

    public final boolean isEnabled() {
        return this.readInt(flagField) == 1;
    }

    public final void setEnabled(boolean enabled) {
        this.writeInt(flagField, enabled ? 1 : 0);
    }
}
