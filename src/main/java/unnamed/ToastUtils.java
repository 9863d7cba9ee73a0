package unnamed;

import android.content.Context;

/**
 * The name the camera settings use for {@link ToastUtil}.
 */
public class ToastUtils extends ToastUtil {

    public static void create(Context context, CharSequence text, int duration) {
        make(context, text, duration);
    }
}
