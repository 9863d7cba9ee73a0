/*
 * Wraps a caller-supplied byte array and reads or writes one flag through flagField; only a stored
 * 1 reads as active.
 */
package unnamed;

public final class ActivePacket extends BufferAccessor {
    private static final Offset flagField = Offset.of(0, 1);

    public ActivePacket(byte[] data) {
        this.data = data;
    }

    public final boolean isActive() {
        return this.readInt(flagField) == 1;
    }

    public final void setActive(boolean active) {
        this.writeInt(flagField, active ? 1 : 0);
    }
}
