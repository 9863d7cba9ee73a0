// Stand-in for the YouTube Android Player API (not served): a plain view that takes the video id
// and shows it; it plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        // the player service answers later, as the real one does (from the main loop)
        post(() -> listener.onInitialized(new YouTubePlayer(this), false));
    }
}
