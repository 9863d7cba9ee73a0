/*
 * Reads and writes one enabled flag byte at offset 0; only a stored 1 reads as true.
 */
package unnamed;

public final class PowerFlag extends BufferAccessor {
    private static final Offset enabledFlag = Offset.of(0, 1);

    public PowerFlag(byte[] data) {
        this.data = data;
    }

    public final boolean isEnabled() {
        return readInt(enabledFlag) == 1;
    }

    public final void setEnabled(boolean enabled) {
        writeInt(enabledFlag, enabled ? 1 : 0);
    }
}
