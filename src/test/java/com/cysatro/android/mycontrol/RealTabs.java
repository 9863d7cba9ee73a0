package com.cysatro.android.mycontrol;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and ActivityGroup give a TabActivity a detached TabHost that only
 * lists its tabs and starts no tab activity; these empty shadows (robolectric.properties) take their place, so
 * Android's own code runs: the layout's TabHost, its TabWidget and the tabs' activities in the LocalActivityManager.
 * Robolectric's ActivityThread has no system context, which the launch of a tab activity asks whether its intent is an
 * SDK sandbox's: an app's own activity never is.
 */
public class RealTabs {
    @Implements(TabActivity.class) public static class Activity extends ShadowActivity {}
    @Implements(ActivityGroup.class) public static class Group extends ShadowActivity {}
    @Implements(TabHost.class) public static class Host extends ShadowViewGroup {}
    @Implements(TabHost.TabSpec.class) public static class Spec {}

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            return false;
        }
    }
}
