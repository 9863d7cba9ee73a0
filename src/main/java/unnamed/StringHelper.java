package unnamed;

import com.cysatro.android.mycontrol.model.Installation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** True for null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The day of the date as yyyyMMdd, the name of a recording's folder. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /**
     * The stored installation with what the service list brought: its services, panel and IBS
     * number. Without a stored installation the received one is taken as it is.
     */
    public static Installation mergeInstallation(Installation current, Installation received) {
        if (current == null) return received;
        if (received == null) return current;
        current.setServices(received.getServices());
        if (!isEmpty(received.getPanel())) current.setPanel(received.getPanel());
        if (!isEmpty(received.getInsIBS())) current.setInstIBS(received.getInsIBS());
        return current;
    }

    public static Installation updateInstallation(Installation current, Installation received) {
        return mergeInstallation(current, received);
    }
}
