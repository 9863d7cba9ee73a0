package unnamed;

import com.cysatro.android.mycontrol.model.Installation;

/**
 * String checks shared by the app. The camera helpers named StringUtils in the camera screens
 * are not here yet.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return StringHelper.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isBlank(String s) {
        return StringHelper.isBlank(s);
    }

    /** Equal, null-safe: two nulls are equal. */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean matches(String a, String b) {
        return areEqual(a, b);
    }

    public static Installation mergeInstallation(Installation current, Installation received) {
        return StringHelper.mergeInstallation(current, received);
    }

    /** Now, in milliseconds since the epoch (UTC), as token expiry times are compared. */
    public static long getUtcTimeMillis() {
        return System.currentTimeMillis();
    }
}
