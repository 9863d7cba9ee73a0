// Stand-in for the YouTube Android Player API (not served): keeps the loaded video id and shows it
// in its view.
package com.google.android.youtube.player;

public class YouTubePlayer {
    public enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    public interface OnInitializedListener {
        void onInitialized(YouTubePlayer player, boolean restored);

        void onInitializationFailed(YouTubeInitializationResult result);
    }

    private final YouTubePlayerView view;
    private String videoId;
    private boolean playing;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void applySettings() {
    }

    public void prepare() {
    }

    public void loadVideo(String videoId) {
        this.videoId = videoId;
        view.setText(videoId);
    }

    public void play() {
        playing = true;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
