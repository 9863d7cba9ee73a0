package unnamed;

import android.content.res.Resources;

/** Tells tablets (smallest width 600 dp and up) apart; their screens lay out by the system configuration. */
public final class DeviceTypeHelper {
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean useSystemConfiguration() {
        return isTablet();
    }
}
