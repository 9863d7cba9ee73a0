// Stand-in for the YouTube Android Player API (not served): the activity base class the player needs.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
