/*
 * Plays one YouTube video, whose id comes from the YOUTUBE_VIDEO_ID extra, in a YouTubePlayerView
 * initialized with the API key in onCreate. The player library then calls onInitialized, which
 * loads and starts the video. On failure it calls onInitializationFailed, which shows either a
 * dialog offering to install, update or enable the YouTube service, or a toast. onActivityResult
 * starts initialization again for request code 1. On API levels above 26, orientation follows the
 * sensor while the activity is resumed and is held to portrait while it is paused.
 */
package com.cysatro.android.mycontrol;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.internal.PlayerStrings;
import com.google.android.youtube.player.internal.ServiceIntents;
import com.google.android.youtube.player.YouTubePlayer;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Set in onCreate after initialize has been started; onInitialized uses it, so it must be set
     * before that callback runs. It is null when the intent carries no extras.
     */
    private String videoId;

    private YouTubePlayerView youtubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        setContentView(R.layout.activity_youtube);

        youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtubePlayerView.initialize(getString(R.string.youtube_api_key), this);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.videoId = bundle.getString("YOUTUBE_VIDEO_ID");
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // On API 27 and up the activity keeps to portrait while paused, and onResume frees the
        // orientation to follow the sensor again.
        if (Build.VERSION.SDK_INT > 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        if (Build.VERSION.SDK_INT > 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public final void onInitialized(YouTubePlayer youTubePlayer, boolean restored) {

        // A restored player keeps its earlier state, so the video is loaded and played only on a
        // fresh initialization.
        if (!restored) {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            youTubePlayer.applySettings();
            youTubePlayer.prepare();
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.play();
        }
    }

    @Override
    public final void onInitializationFailed(YouTubeInitializationResult errorReason) {

        // These three results can be resolved by acting on the YouTube service, so they get a
        // dialog; every other result gets a toast showing the result's name.
        boolean mShouldDisplayError = errorReason == YouTubeInitializationResult.SERVICE_MISSING
                || errorReason == YouTubeInitializationResult.SERVICE_DISABLED
                || errorReason == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED;

        if (mShouldDisplayError) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            Intent mResultIntent = null;
            switch (errorReason) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    // A missing or outdated service leads to the update intent for the service
                    // package, and a disabled one leads to the enable intent.
                    mResultIntent = ServiceIntents.createUpdateIntent(ServiceIntents.getServicePackage(this));
                    break;
                case SERVICE_DISABLED:
                    mResultIntent = ServiceIntents.createEnableIntent(ServiceIntents.getServicePackage(this));
                    break;
            }

            YouTubeInitializationResult.DialogClickListener mOnClickListener = new YouTubeInitializationResult.DialogClickListener(this, mResultIntent);

            PlayerStrings playerStrings = new PlayerStrings(this);

            AlertDialog.Builder builder;
            switch (errorReason) {
                case SERVICE_MISSING:
                    builder = dialogBuilder.setTitle(playerStrings.missingTitle)
                            .setMessage(playerStrings.missingMessage)
                            .setPositiveButton(playerStrings.missingAction, mOnClickListener);
                    break;
                case SERVICE_DISABLED:
                    builder = dialogBuilder.setTitle(playerStrings.disabledTitle)
                            .setMessage(playerStrings.disabledMessage)
                            .setPositiveButton(playerStrings.disabledAction, mOnClickListener);
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    builder = dialogBuilder.setTitle(playerStrings.updateTitle)
                            .setMessage(playerStrings.updateMessage)
                            .setPositiveButton(playerStrings.updateAction, mOnClickListener);
                    break;
                default:
                    // The guard above lets only the three handled results reach this switch, so
                    // this branch is not taken.
                    throw new IllegalArgumentException("Unexpected errorReason: " + errorReason.name());
            }

            builder.create().show();

        } else {

            String errorMessage = errorReason.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Other request codes are ignored; for code 1 the player is initialized again with the
        // same key and with this activity as listener.
        if (requestCode == 1) {

            youtubePlayerView.initialize(getString(R.string.youtube_api_key), this);
        }
    }


}
