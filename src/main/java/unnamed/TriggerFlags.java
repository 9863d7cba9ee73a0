/*
 * Three one-byte on/off flags at bytes 1803, 2639 and 3475, spaced 836 bytes apart. The getters
 * report on only for exactly 1, while the setters write any int, so a stored 2 reads back as off.
 */
package unnamed;

public final class TriggerFlags extends BufferAccessor {
    private static final Offset firstField;
    private static final Offset secondField;
    private static final Offset thirdField;

    public TriggerFlags(byte[] data) {
        this.data = data;
    }

    public final boolean isFirstOn() {
        return readInt(firstField) == 1;
    }

    public final void setFirstOn(int value) {
        writeInt(firstField, value);
    }

    public final boolean isSecondOn() {
        return readInt(secondField) == 1;
    }

    public final void setSecondOn(int value) {
        writeInt(secondField, value);
    }

    public final boolean isThirdOn() {
        return readInt(thirdField) == 1;
    }

    public final void setThirdOn(int value) {
        writeInt(thirdField, value);
    }

    static {
        firstField = Offset.of(1803, 1);
        secondField = Offset.of(2639, 1);
        thirdField = Offset.of(3475, 1);
    }
}
