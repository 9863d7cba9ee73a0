// Stand-in for the YouTube Android Player API (not served): texts of the recovery dialog.
package com.google.android.youtube.player.internal;

import android.content.Context;

public final class PlayerStrings {
    public final String missingTitle = "Get YouTube";
    public final String missingMessage = "This app needs the YouTube app to play the video.";
    public final String missingAction = "Get YouTube";
    public final String disabledTitle = "Enable YouTube";
    public final String disabledMessage = "This app needs the YouTube app, which is disabled.";
    public final String disabledAction = "Enable YouTube";
    public final String updateTitle = "Update YouTube";
    public final String updateMessage = "This app needs a newer version of the YouTube app.";
    public final String updateAction = "Update YouTube";

    public PlayerStrings(Context context) {
    }
}
