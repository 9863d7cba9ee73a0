/*
 * Exposes two one-byte boolean flags at offsets 80 and 81 of the wrapped array. Only a stored 1
 * reads as true, and the setters write 1 or 0.
 */
package unnamed;

public final class FlagSettings extends BufferAccessor {
    private static final Offset flagOne = Offset.of(80, 1);
    private static final Offset flagTwo = Offset.of(81, 1);

    public FlagSettings(byte[] data) {
        this.data = data;
    }

    public final boolean isFlagOne() {
        return readInt(flagOne) == 1;
    }

    public final void setFlagOne(boolean enabled) {
        writeInt(flagOne, enabled ? 1 : 0);
    }

    public final boolean isFlagTwo() {
        return readInt(flagTwo) == 1;
    }

    public final void setFlagTwo(boolean enabled) {
        writeInt(flagTwo, enabled ? 1 : 0);
    }
}
