/*
 * Each constant copies one value from the app's generated R class, so callers read resource ids
 * through this class without using R directly; nested classes group them by resource type.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

/** The resources NotificationBuilder's custom push layouts use, grouped by kind. */
public final class ResourceIds {
    public static final class Colors {
        public static final int colorNotificationDefault = R.color.colorNotificationDefault;
    }

    public static final class Drawables {
        public static final int ic_arrow_up = R.drawable.ic_arrow_up;
    }

    public static final class Mipmaps {
        public static final int ic_launcher_foreground = R.mipmap.ic_launcher_foreground;
    }

    /**
     * These are bindings to R.layout, so renaming or deleting a notification layout resource
     * breaks compilation here until the matching constant is updated.
     */
    public static final class Layouts {
        public static final int notification_custom_base = R.layout.notification_custom_base;
        public static final int notification_custom_big_content = R.layout.notification_custom_big_content;
        public static final int notification_custom_half_width = R.layout.notification_custom_half_width;
        public static final int notification_custom_full_width = R.layout.notification_custom_full_width;
    }

    /**
     * All view ids share one declaration; adding one needs a matching R.id entry in some layout or
     * the build fails.
     */
    public static final class Ids {
        public static final int app_name = R.id.app_name, arrow = R.id.arrow, body = R.id.body, button1 = R.id.button1,
                button2 = R.id.button2, buttons_content = R.id.buttons_content, icon_content = R.id.icon_content,
                image = R.id.image, large_icon = R.id.large_icon, sendMoment = R.id.sendMoment, small_icon = R.id.small_icon,
                text_button1 = R.id.text_button1, text_button2 = R.id.text_button2, time = R.id.time, title = R.id.title;
    }
}
