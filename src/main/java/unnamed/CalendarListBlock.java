/*
 * Reads a counted list of start timestamps from a buffer and returns them as GregorianCalendars
 * sorted by instant. getSortedCalendars reads the count at byte 0 and walks 50-byte entries. It
 * collects each calendar into a TreeMap keyed by milliseconds, then copies the map into the
 * returned list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeMap;

public class CalendarListBlock extends BufferAccessor {
    private static final String tag;
    private static final Offset countField;

    public CalendarListBlock(byte[] data) {
        this.data = data;
    }

    /**
     * If parsing throws, the exception is printed and an empty list is returned, because the list
     * is filled only after the loop ends. Entries with the same instant collapse into one, with
     * the later entry replacing the earlier.
     */
    public final ArrayList<GregorianCalendar> getSortedCalendars() {
        TreeMap<Long, GregorianCalendar> preloadSortedMap = new TreeMap<>();
        ArrayList<GregorianCalendar> calendars = new ArrayList<>();
        try {
            int listCount = readInt(countField);

            int stride = 50;
            int index = 0;
            while (index < listCount) {
                // Entry i's six 4-byte fields start at i * 50 + 4; for index 1 the year is at byte
                // 54 and the second at byte 74.
                int base = index * stride;

                int startYear = readInt(Offset.of(base + 4, 4));
                int startMonth = readInt(Offset.of(base + 8, 4));
                int startDay = readInt(Offset.of(base + 12, 4));
                int startHour = readInt(Offset.of(base + 16, 4));
                int startMinute = readInt(Offset.of(base + 20, 4));
                int startSecond = readInt(Offset.of(base + 24, 4));

                // Zero date parts are replaced by 1
                if (startYear == 0) {
                    startYear = 1;
                }
                if (startMonth == 0) {
                    startMonth = 1;
                }
                if (startDay == 0) {
                    startDay = 1;
                }
                new StringBuilder().append(index).append("startTime   =").append(startYear).append(".").append(startMonth).append(".").append(startDay).append("   ,   ").append(startHour).append(":").append(startMinute).append(":").append(startSecond);
                LogManager.onLogStart();

                // The stored month is 1-based and GregorianCalendar's is 0-based, hence month - 1.
                // The zero replacement above keeps a stored 0 from becoming -1.
                GregorianCalendar preloadCalendar = new GregorianCalendar(startYear, startMonth - 1, startDay, startHour, startMinute, startSecond);
                preloadSortedMap.put(preloadCalendar.getTimeInMillis(), preloadCalendar);
                index++;
            }

            Iterator<Long> iterator = preloadSortedMap.keySet().iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                calendars.add(preloadSortedMap.get(key));
            }

            Iterator<GregorianCalendar> calendarIterator = calendars.iterator();
            while (calendarIterator.hasNext()) {
                GregorianCalendar record = calendarIterator.next();

                new StringBuilder().append("sort startTime   =").append(record.get(Calendar.YEAR)).append(".").append(record.get(Calendar.MONTH)).append(".").append(record.get(Calendar.DATE)).append("   ,   ").append(record.get(Calendar.HOUR)).append(":").append(record.get(Calendar.MINUTE)).append(":").append(record.get(Calendar.SECOND));
                LogManager.onLogStart();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return calendars;
    }

    static {
        tag = CalendarListBlock.class.getSimpleName();
        countField = Offset.of(0, 4);
    }
}
