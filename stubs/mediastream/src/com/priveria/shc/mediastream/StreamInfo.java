/* Stand-in for the description the native media-stream library keeps next to a phone recording. */
package com.priveria.shc.mediastream;

import java.io.Serializable;

public class StreamInfo implements Serializable {
    String owner, name, serial;
    long audioSamplingRate, audioChannels, videoWidth, videoHeight, videoSamplingRate, videoFrameRate;
    double duration;

    public String getName() { return name; }
    public String getSerial() { return serial; }
    public long getVideoWidth() { return videoWidth; }
    public long getVideoHeight() { return videoHeight; }
    public long getVideoFrameRate() { return videoFrameRate; }
    public long getVideoSamplingRate() { return videoSamplingRate; }
    public double getDuration() { return duration; }
}
