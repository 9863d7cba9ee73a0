/*
 * Stand-in for the app's native media-stream library (phone recording, playback and MP4 export of
 * camera streams), which is not available: events it reports back to its user.
 */
package com.priveria.shc.mediastream;

public abstract class MediaStreamCallback {
    public void onMuxingProgress(double progress) {}
    public void onMuxingFinished(boolean success, String filePath, double duration) {}
    public void onPlaybackStart(String baseDir, double startDuration) {}
    public void onParseMediaFrame(MediaFrame frame) {}
    public void onPlaybackFinished(boolean finished) {}
    public void onRecordingFinished(double duration) {}
    public void onReset() {}
}
