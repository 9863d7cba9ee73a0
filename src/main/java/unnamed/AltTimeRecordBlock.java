/*
 * Parses a buffer of fixed-size time records into GregorianCalendar pairs. Each record holds a
 * start and an end timestamp, stored as six 4-byte integers apiece. loadRecords reads the record
 * count at byte 16 and walks the records at a 70-byte stride. It puts each TimeRange into a
 * caller-supplied TreeMap keyed by start time in milliseconds. collectTimes then copies that map,
 * in ascending key order, into the startTimes and endTimes lists, so callers pass the same map to
 * both calls, loadRecords first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;

public class AltTimeRecordBlock extends BufferAccessor {
    private static final String tag;
    private static final Offset headerAField;
    private static final Offset headerBField;
    private static final Offset headerCField;
    private static final Offset headerDField;
    public static final Offset recordCountField;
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
    private static final Offset trailerField;
    private static final Offset flagByteField;
    private static final Offset extraFieldA;
    private static final Offset extraFieldB;
    private static final Offset extraFieldC;
    private static final Offset extraFieldD;
    /**
     * Filled only by collectTimes and never cleared, so repeated calls append; startTimes.get(i)
     * and endTimes.get(i) always come from the same TimeRange.
     */
    public ArrayList<GregorianCalendar> startTimes;
    public ArrayList<GregorianCalendar> endTimes;

    public AltTimeRecordBlock(byte[] data) {
        this.startTimes = new ArrayList<>();
        this.endTimes = new ArrayList<>();
        this.data = data;
    }

    /**
     * With a null sortMap every record is still parsed but none is kept. Any exception thrown
     * while reading is caught and printed, so records already put into sortMap stay there and the
     * caller sees no error.
     */
    public final void loadRecords(TreeMap<Long, TimeRange> sortMap) {
        try {
            int recordCount = readInt(recordCountField);
            "resultCount  = ".concat(String.valueOf(recordCount));
            LogManager.onLogStart();

            // Record i begins at i * 70 and keeps its fields at the same relative positions as the
            // static fields of record 0. For index 2 the base is 140, so the start year is read at
            // byte 160 and the end second at byte 204.
            int stride = 70;
            int index = 0;
            while (index < recordCount) {
                int base = index * stride;

                int startYear = readInt(Offset.of(base + 20, 4));
                int startMonth = readInt(Offset.of(base + 24, 4));
                int startDay = readInt(Offset.of(base + 28, 4));
                int startHour = readInt(Offset.of(base + 32, 4));
                int startMinute = readInt(Offset.of(base + 36, 4));
                int startSecond = readInt(Offset.of(base + 40, 4));
                readInt(Offset.of(base + 72, 1));
                readInt(Offset.of(base + 77, 1));
                readInt(Offset.of(base + 81, 1));

                int endYear = readInt(Offset.of(base + 44, 4));
                int endMonth = readInt(Offset.of(base + 48, 4));
                int endDay = readInt(Offset.of(base + 52, 4));
                int endHour = readInt(Offset.of(base + 56, 4));
                int endMinute = readInt(Offset.of(base + 60, 4));
                int endSecond = readInt(Offset.of(base + 64, 4));

                // These constructors use the default time zone, so the millisecond key built from
                // startCalendar depends on it.
                GregorianCalendar startCalendar = new GregorianCalendar(startYear, startMonth, startDay, startHour, startMinute, startSecond);
                GregorianCalendar endCalendar = new GregorianCalendar(endYear, endMonth, endDay, endHour, endMinute, endSecond);
                TimeRange range = new TimeRange();
                range.startTime = startCalendar;
                range.endTime = endCalendar;
                // Keyed by start time; a record whose start time is already present is skipped
                if (sortMap != null) {
                    // Only the first record with a given start instant is kept, including its end
                    // time, even if a later duplicate carries a different end.
                    TimeRange existing = sortMap.get(startCalendar.getTimeInMillis());
                    if (existing == null) {
                        sortMap.put(startCalendar.getTimeInMillis(), range);
                    } else {
                        String timeText = startCalendar.get(Calendar.HOUR_OF_DAY) + ":" + startCalendar.get(Calendar.MINUTE) + ":" + startCalendar.get(Calendar.SECOND);
                        new StringBuilder().append(index).append("    if(instanceTimeLineData != null)    time  = ").append(timeText);
                        LogManager.onLogStart();
                    }
                }
                index++;
            }

            if (sortMap != null) {
                new StringBuilder("sortMap.size()  = ")
                        .append(sortMap.size());
                LogManager.onLogStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A TreeMap's key set iterates in ascending order, so both lists come out sorted by start
     * time. A null map throws NullPointerException here.
     */
    public final void collectTimes(TreeMap<Long, TimeRange> sortMap) {
        for (Long key : sortMap.keySet()) {
            TimeRange range = sortMap.get(key);
            startTimes.add(range.startTime);
            endTimes.add(range.endTime);
        }
    }

    static {
        tag = AltTimeRecordBlock.class.getSimpleName();
        // The constants describe a 20-byte header of four ints, with the count at 16, followed by
        // the first record's fields. loadRecords computes each record's positions from its own
        // base instead of using these constants.
        headerAField = Offset.of(0, 4);
        headerBField = Offset.of(4, 4);
        headerCField = Offset.of(8, 4);
        headerDField = Offset.of(12, 4);
        recordCountField = Offset.of(16, 4);
        startYearField = Offset.of(20, 4);
        startMonthField = Offset.of(24, 4);
        startDayField = Offset.of(28, 4);
        startHourField = Offset.of(32, 4);
        startMinuteField = Offset.of(36, 4);
        startSecondField = Offset.of(40, 4);
        endYearField = Offset.of(44, 4);
        endMonthField = Offset.of(48, 4);
        endDayField = Offset.of(52, 4);
        endHourField = Offset.of(56, 4);
        endMinuteField = Offset.of(60, 4);
        endSecondField = Offset.of(64, 4);
        trailerField = Offset.of(68, 4);
        flagByteField = Offset.of(72, 1);
        extraFieldA = Offset.of(77, 4);
        extraFieldB = Offset.of(81, 4);
        extraFieldC = Offset.of(85, 4);
        extraFieldD = Offset.of(89, 1);
    }
}
