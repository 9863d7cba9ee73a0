/*
 * Builds its own 12-byte buffer with three fields at 0, 4 and 8, each with a second argument of 4,
 * so together they fill it exactly.
 */
package unnamed;

public final class DatePacket extends BufferAccessor {
    private static final Offset yearField = Offset.of(0, 4);
    private static final Offset monthField = Offset.of(4, 4);
    private static final Offset enableField = Offset.of(8, 4);

    public DatePacket() {
        this.data = new byte[12];
    }

    public final void setYear(int year) {
        // Stores the year as an offset from 1900, not as given; the month below is stored
        // unchanged.
        this.writeInt(yearField, year - 1900);
    }

    public final void setMonth(int month) {
        this.writeInt(monthField, month);
    }

    public final void enable() {
        this.writeInt(enableField, 1);
    }
}
