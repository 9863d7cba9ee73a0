package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DensityUtils {

    /**
     * DP to PX
     *
     * @param context context instance
     * @param dp dp size
     * @return number of pixels
     */
    public static int dpToPx(final Context context, final int dp) {
        // This uses the horizontal dpi, not the bucketed density. With xdpi 320 the ratio is 2.0,
        // so 10 dp becomes 20 px.
        return Math.round(dp * getDensity(context));
    }

    /**
     * Calculate the ratio between the physical horizontal dpi of the screen and the default density.
     *
     * @param context for resources
     * @return density
     */
    private static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
    }

}
