package unnamed;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The text shown for a failed request (the server's message, else the generic error), and the
 * date conversions between the server's dd/MM/yy dates and the dates the screens show.
 */
public final class ErrorMessages {

    private static final String SERVER_DATE = "dd/MM/yy";

    public static String getMessage(ErrorResponse error) {
        return messageFor(null, error == null ? null : error.getErrorMessage());
    }

    public static String getMessage(String endPoint, String error) {
        return messageFor(endPoint, error);
    }

    public static String getErrorMessage(ErrorResponse error) {
        return getMessage(error);
    }

    public static String fromResponse(ErrorResponse error) {
        return getMessage(error);
    }

    /** The message when there is one, else the generic error text. */
    public static String messageFor(String title, String msg) {
        if (!StringHelper.isBlank(msg)) return msg;
        return App.getApplication().getString(R.string.generic_error_text);
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A server date (dd/MM/yy, dd-MM-yy or ddMMyyyy) in the given pattern; unreadable text stays as it is. */
    public static String formatDate(String serverDate, String pattern) {
        Date date = parseDate(serverDate);
        return date == null ? serverDate : formatDate(date, pattern);
    }

    public static Date parseDate(String serverDate) {
        if (serverDate == null) return null;
        Date date = parse(serverDate, SERVER_DATE);
        return date != null ? date : parse(serverDate, serverDate.contains("-") ? "dd-MM-yy" : "ddMMyyyy");
    }

    /** Shown text in {@code from} to text in {@code to}; unreadable text stays as it is. */
    public static String convertDate(CharSequence text, String from, String to) {
        Date date = parse(text.toString(), from);
        return date == null ? text.toString() : new SimpleDateFormat(to, Locale.US).format(date);
    }

    /** A shown date back in the server's format. */
    public static String reformatDate(CharSequence text, String pattern) {
        return convertDate(text, pattern, SERVER_DATE);
    }

    public static String toDisplayDate(CharSequence text, String pattern) {
        return reformatDate(text, pattern);
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
