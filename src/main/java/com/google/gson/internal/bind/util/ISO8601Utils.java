package com.google.gson.internal.bind.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses ISO 8601 date-times by hand. Parsing accepts both the basic form
 * ("20200102T0304Z") and the extended form ("2020-01-02T03:04Z").
 */
public class ISO8601Utils {
    private static final TimeZone TIMEZONE_UTC;
    private static final String UTC_ID = "UTC";

    static {
        TIMEZONE_UTC = TimeZone.getTimeZone(UTC_ID);
    }

    /**
     * Always UTC without milliseconds, e.g. "2020-01-02T03:04:05Z".
     */
    public static String format(Date date) {
        return format(date, false, TIMEZONE_UTC);
    }

    public static String format(Date date, boolean millis) {
        return format(date, millis, TIMEZONE_UTC);
    }

    public static String format(Date date, boolean millis, TimeZone tz) {
        GregorianCalendar calendar = new GregorianCalendar(tz, Locale.US);
        calendar.setTime(date);
        int capacity = "yyyy-MM-ddThh:mm:ss".length();
        int millisLength = 4;
        if (!millis) {
            millisLength = 0;
        }
        // This is only a sizing hint: 19 characters for date and time, 4 for ".sss", and 1 for "Z"
        // or 6 for "+hh:mm". It uses the raw offset, so a zone with daylight saving time may still
        // grow the builder.
        StringBuilder formatted = new StringBuilder(capacity + millisLength + (tz.getRawOffset() == 0 ? 1 : 6));
        // MONTH is zero-based, hence +1. padInt only pads, so a year above 9999 prints with more
        // than four digits.
        padInt(formatted, calendar.get(Calendar.YEAR), "yyyy".length());
        formatted.append('-');
        padInt(formatted, calendar.get(Calendar.MONTH) + 1, "MM".length());
        formatted.append('-');
        padInt(formatted, calendar.get(Calendar.DAY_OF_MONTH), "dd".length());
        formatted.append('T');
        padInt(formatted, calendar.get(Calendar.HOUR_OF_DAY), "hh".length());
        formatted.append(':');
        padInt(formatted, calendar.get(Calendar.MINUTE), "mm".length());
        formatted.append(':');
        padInt(formatted, calendar.get(Calendar.SECOND), "ss".length());
        if (millis) {
            formatted.append('.');
            padInt(formatted, calendar.get(Calendar.MILLISECOND), "sss".length());
        }
        // This offset includes daylight saving time at this instant. A zero offset prints as "Z"
        // even for a non-UTC zone.
        int offset = tz.getOffset(calendar.getTimeInMillis());
        if (offset != 0) {
            // Hours and minutes are split before taking the absolute value, so negative offsets
            // stay right. Example: -12600000 ms is -210 min, which gives hours 3 and minutes 30,
            // printed as "-03:30".
            int hours = Math.abs((offset / 60000) / 60);
            int minutes = Math.abs((offset / 60000) % 60);
            formatted.append(offset < 0 ? '-' : '+');
            padInt(formatted, hours, "hh".length());
            formatted.append(':');
            padInt(formatted, minutes, "mm".length());
        } else {
            formatted.append('Z');
        }
        return formatted.toString();
    }

    /**
     * Parses from pos.getIndex(). Date separators and time separators are optional, seconds and
     * fraction are optional, and the zone may be Z, ±hh, ±hhmm or ±hh:mm. pos is advanced only on
     * success. Every caught failure surfaces as a ParseException thrown without being declared.
     */
    public static Date parse(String date, ParsePosition pos) {
        Exception fail;
        try {
            int offset = pos.getIndex();
            int endOffset = offset + 4;
            int year = parseInt(date, offset, endOffset);
            offset = endOffset;
            if (checkOffset(date, offset, '-')) {
                offset++;
            }
            endOffset = offset + 2;
            int month = parseInt(date, offset, endOffset);
            offset = endOffset;
            if (checkOffset(date, offset, '-')) {
                offset++;
            }
            endOffset = offset + 2;
            int day = parseInt(date, offset, endOffset);
            offset = endOffset;
            boolean hasT = checkOffset(date, offset, 'T');
            // A bare date with nothing after it is built as midnight in the JVM's default zone. A
            // date followed by anything other than 'T' must be a zone indicator, e.g.
            // "2020-01-02Z".
            if (!hasT && date.length() <= offset) {
                Calendar calendar = new GregorianCalendar(year, month - 1, day);
                pos.setIndex(offset);
                return calendar.getTime();
            }
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0;
            if (hasT) {
                offset++;
                endOffset = offset + 2;
                hour = parseInt(date, offset, endOffset);
                offset = endOffset;
                if (checkOffset(date, offset, ':')) {
                    offset++;
                }
                endOffset = offset + 2;
                minutes = parseInt(date, offset, endOffset);
                offset = endOffset;
                if (checkOffset(date, offset, ':')) {
                    offset++;
                }
                if (date.length() > offset) {
                    char c = date.charAt(offset);
                    // If a zone sign comes straight after the minutes, seconds stay 0.
                    if (c != 'Z' && c != '+' && c != '-') {
                        endOffset = offset + 2;
                        int parsedSeconds = parseInt(date, offset, endOffset);
                        // Leap seconds are clamped to 59
                        seconds = (parsedSeconds <= 59 || parsedSeconds >= 63) ? parsedSeconds : 59;
                        offset = endOffset;
                        if (checkOffset(date, offset, '.')) {
                            offset++;
                            // Only the first three fraction digits count, and the rest are
                            // skipped. Examples: ".5" gives 500 ms, ".05" gives 50 ms, ".123456"
                            // gives 123 ms.
                            endOffset = indexOfNonDigit(date, offset + 1);
                            int parseEndOffset = Math.min(endOffset, offset + 3);
                            int fraction = parseInt(date, offset, parseEndOffset);
                            int digits = parseEndOffset - offset;
                            if (digits == 1) {
                                milliseconds = fraction * 100;
                            } else if (digits != 2) {
                                milliseconds = fraction;
                            } else {
                                milliseconds = fraction * 10;
                            }
                            offset = endOffset;
                        }
                    }
                }
            }
            // A time must carry a zone; no default zone is assumed here.
            if (date.length() <= offset) {
                throw new IllegalArgumentException("No time zone indicator");
            }
            char timezoneIndicator = date.charAt(offset);
            TimeZone timezone;
            if (timezoneIndicator == 'Z') {
                timezone = TIMEZONE_UTC;
                offset++;
            } else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                String timezoneOffset = date.substring(offset);
                String timezoneId;
                if (timezoneOffset.length() >= 5) {
                    timezoneId = timezoneOffset;
                } else {
                    // The short form "+05" is widened to "+0500".
                    timezoneId = timezoneOffset + "00";
                }
                offset += timezoneId.length();
                if ("+0000".equals(timezoneId) || "+00:00".equals(timezoneId)) {
                    timezone = TIMEZONE_UTC;
                } else {
                    // Other offsets are resolved as custom "GMT" IDs. An ID that Java cannot read
                    // resolves to plain "GMT", and the comparison below rejects it. "GMT+0530"
                    // resolves to "GMT+05:30", which matches once the colons are removed.
                    String gmtId = "GMT" + timezoneId;
                    TimeZone tz = TimeZone.getTimeZone(gmtId);
                    String act = tz.getID();
                    if (!act.equals(gmtId) && !act.replace(":", "").equals(gmtId)) {
                        throw new IndexOutOfBoundsException("Mismatching time zone indicator: " + gmtId + " given, resolves to " + tz.getID());
                    }
                    timezone = tz;
                }
            } else {
                throw new IndexOutOfBoundsException("Invalid time zone indicator '" + timezoneIndicator + "'");
            }
            Calendar calendar = new GregorianCalendar(timezone);
            // Non-lenient, so month 13 or hour 25 throws IllegalArgumentException in getTime(),
            // and that becomes a ParseException.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);
            pos.setIndex(offset);
            return calendar.getTime();
        } catch (IndexOutOfBoundsException e) {
            fail = e;
        } catch (NumberFormatException e) {
            fail = e;
        } catch (IllegalArgumentException e) {
            fail = e;
        }
        String input = date == null ? null : '\"' + date + '\"';
        String cause = fail.getMessage();
        // An empty message is replaced by the exception class name.
        if (cause == null || cause.isEmpty()) {
            cause = "(" + fail.getClass().getName() + ")";
        }
        ParseException ex = new ParseException("Failed to parse date [" + input + "]: " + cause, pos.getIndex());
        ex.initCause(fail);
        // sneakyThrow lets the checked ParseException escape without a throws clause. The returned
        // type lets the call stand after "throw".
        throw ISO8601Utils.<RuntimeException>sneakyThrow(ex);
    }

    /**
     * Returns false past the end, so an optional separator may be absent at the end of the input.
     */
    private static boolean checkOffset(String value, int offset, char expected) {
        return offset < value.length() && value.charAt(offset) == expected;
    }

    /**
     * Parses unsigned decimal digits in [beginIndex, endIndex); an empty range yields 0. It
     * accumulates negatively, as Integer.parseInt does. A bad range or a non-digit throws
     * NumberFormatException, which parse catches. Example: "0042" gives 42.
     */
    private static int parseInt(String value, int beginIndex, int endIndex) {
        if (beginIndex >= 0 && endIndex <= value.length() && beginIndex <= endIndex) {
            int index = beginIndex;
            int result = 0;
            if (beginIndex < endIndex) {
                index = beginIndex + 1;
                int digit = Character.digit(value.charAt(beginIndex), 10);
                if (digit >= 0) {
                    result = -digit;
                } else {
                    throw new NumberFormatException("Invalid number: " + value.substring(beginIndex, endIndex));
                }
            }
            while (index < endIndex) {
                int nextIndex = index + 1;
                int digit = Character.digit(value.charAt(index), 10);
                if (digit >= 0) {
                    result = result * 10 - digit;
                    index = nextIndex;
                } else {
                    throw new NumberFormatException("Invalid number: " + value.substring(beginIndex, endIndex));
                }
            }
            return -result;
        }
        throw new NumberFormatException(value);
    }

    /**
     * Left-pads with zeros to the given length and never truncates. Example: 7 at length 2 gives
     * "07".
     */
    private static void padInt(StringBuilder buffer, int value, int length) {
        String strValue = Integer.toString(value);
        for (int i = length - strValue.length(); i > 0; i--) {
            buffer.append('0');
        }
        buffer.append(strValue);
    }

    /**
     * Accepts only ASCII '0'–'9'. Returns the string length if digits run to the end.
     */
    private static int indexOfNonDigit(String string, int offset) {
        for (int i = offset; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c < '0' || c > '9') {
                return i;
            }
        }
        return string.length();
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
