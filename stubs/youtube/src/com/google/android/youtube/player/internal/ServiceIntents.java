// Stand-in for the YouTube Android Player API (not served): intents that install or enable the
// YouTube app.
package com.google.android.youtube.player.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class ServiceIntents {

    public static String getServicePackage(Context context) {
        return "com.google.android.youtube";
    }

    public static Intent createUpdateIntent(String servicePackage) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + servicePackage));
    }

    public static Intent createEnableIntent(String servicePackage) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", servicePackage, null));
    }
}
