/*
 * Builds a new 73-byte day-range record in its own buffer and fills it through setters. The
 * constructor writes defaults: channel 1, level 7 and 0 for the rest. Date fields stay zero until
 * setStartDate and setEndDate are called. Together those two setters make the range cover whole
 * days, from 00:00:00 on the start day to 23:59:59 on the end day.
 */
package unnamed;

public final class DayRangeBlock extends BufferAccessor {
    private static final Offset typeField;
    public static final Offset channelField;
    private static final Offset reservedField;
    public static final Offset levelField;
    private static final Offset startYearField;
    private static final Offset startMonthField;
    private static final Offset startDayField;
    private static final Offset startHourField;
    private static final Offset startMinuteField;
    private static final Offset startSecondField;
    private static final Offset endYearField;
    private static final Offset endMonthField;
    private static final Offset endDayField;
    private static final Offset endHourField;
    private static final Offset endMinuteField;
    private static final Offset endSecondField;
    private static final Offset enabledField;
    private static final Offset repeatField;
    private static final Offset flagsField;

    public DayRangeBlock() {
        data = new byte[73];
        writeInt(typeField, 0);
        writeInt(channelField, 1);
        writeInt(reservedField, 0);
        writeInt(levelField, 7);
        writeInt(enabledField, 0);
        writeInt(repeatField, 0);
        writeInt(flagsField, 0);
    }

    public final void setChannel(int channel) {
        writeInt(channelField, channel);
    }

    public final void setLevel(int level) {
        writeInt(levelField, level);
    }

    /**
     * month is taken 0-based, as in Calendar, and stored 1-based, so passing 0 writes 1.
     */
    public final void setStartDate(int year, int month, int day) {
        writeInt(startYearField, year);
        writeInt(startMonthField, month + 1);
        writeInt(startDayField, day);
        writeInt(startHourField, 0);
        writeInt(startMinuteField, 0);
        writeInt(startSecondField, 0);
    }

    public final void setEndDate(int year, int month, int day) {
        writeInt(endYearField, year);
        writeInt(endMonthField, month + 1);
        writeInt(endDayField, day);
        writeInt(endHourField, 23);
        writeInt(endMinuteField, 59);
        writeInt(endSecondField, 59);
    }

    static {
        // The fields run back to back: twelve 4-byte date parts from byte 16 to 63, a one-byte
        // enabled flag at 64, then two 4-byte ints ending exactly at byte 73, the buffer size.
        typeField = Offset.of(0, 4);
        channelField = Offset.of(4, 4);
        reservedField = Offset.of(8, 4);
        levelField = Offset.of(12, 4);
        startYearField = Offset.of(16, 4);
        startMonthField = Offset.of(20, 4);
        startDayField = Offset.of(24, 4);
        startHourField = Offset.of(28, 4);
        startMinuteField = Offset.of(32, 4);
        startSecondField = Offset.of(36, 4);
        endYearField = Offset.of(40, 4);
        endMonthField = Offset.of(44, 4);
        endDayField = Offset.of(48, 4);
        endHourField = Offset.of(52, 4);
        endMinuteField = Offset.of(56, 4);
        endSecondField = Offset.of(60, 4);
        enabledField = Offset.of(64, 1);
        repeatField = Offset.of(65, 4);
        flagsField = Offset.of(69, 4);
    }
}
