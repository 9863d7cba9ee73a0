/*
 * Tints an ImageView with a LightingColorFilter derived from a single color.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.widget.ImageView;

public final class ImageFilters {
    public static final void applyColorFilter(ImageView applyColorFilter, int color) {
        // Each colour channel is scaled by the first argument and offset by color, clamped to
        // 0..255; the filter ignores alpha.
        LightingColorFilter filter = new LightingColorFilter(268435455 - color, color);
        applyColorFilter.setColorFilter((ColorFilter)filter);
    }
}
