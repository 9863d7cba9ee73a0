/* Stand-in for the camera-call SDK's codec description, base of AudioCodec and VideoCodec. */
package com.ixbelix.smartcam;

public class Codec {
    public int mPayloadType;
    public String mName;
    public int mClockRate;
    public int mOptions;

    public Codec() {
    }

    public Codec(int payloadType, String name, int clockRate, int options) {
        mPayloadType = payloadType;
        mName = name;
        mClockRate = clockRate;
        mOptions = options;
    }
}
