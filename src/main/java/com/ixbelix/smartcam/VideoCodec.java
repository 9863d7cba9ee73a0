/*
 * Video codec description that adds width, height and frame rate to Codec and fixes the clock rate
 * at 90000.
 */
package com.ixbelix.smartcam;

public class VideoCodec extends Codec{
    public int mWidth;
    public int mHeight;
    public int mFramerate;

    public VideoCodec() {
        // The clock rate is set on the inherited field, since the no-argument constructor takes no
        // parameters.
        mClockRate = 90000;
    }

    public VideoCodec(int payloadType, String codecName, int width, int height, int framerate, int channels) {
        // The clock rate is always 90000, whatever the other arguments are.
        super(payloadType, codecName, 90000, channels);
        mWidth = width;
        mHeight = height;
        mFramerate = framerate;
    }
}
