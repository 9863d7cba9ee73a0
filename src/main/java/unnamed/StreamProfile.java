/*
 * Holds the video and audio format values for one camera stream and picks them from the device
 * model, network and mode flags. selectProfile chooses a profile number from playback mode,
 * RoiSelector state, Wi-Fi and model tier. setProfile then fills codec, size, frame rate and
 * sampling rates for that number, using getModelTier to group models. Other classes read and
 * overwrite the public fields directly, and getProfileName turns the applied number into a name.
 */
package unnamed;

import android.content.Context;

/**
 * 동영상 프로필 정보를 생성하는 클래스
 * 모델에 따라 다른 설정으로 적용이 필요함
 */
public class StreamProfile {
    private static final String TAG = StreamProfile.class.getSimpleName();

    private Context context = null;
    private RoiSelector streamConfig = null;
    /**
     * Stays -1 until setProfile runs; getProfileName returns null for any value of 0 or below.
     */
    int profileId = -1;  // >= 1
    public String videoCodec = null;
    public String audioCodec = null;
    public int width = -1;
    public int height = -1;
    public int frameRate = -1;
    /**
     * Video clock in ticks per second; setProfile lowers it to 1300 for the Integer.MAX_VALUE
     * profile.
     */
    public int videoSamplingRate = 90000;
    public int audioSamplingRate = 8000;
    /**
     * useAltMode picks the alternate profile in selectProfile, and playbackMode forces profile 7
     * there.
     */
    public boolean useAltMode = false;
    public boolean playbackMode = false;
    private String devicePath = null;

    /**
     * reset sets the format defaults before the context and model string are stored.
     */
    public StreamProfile(Context c, String om) {
        profileId = -1;
        useAltMode = false;
        devicePath = null;
        context = null;
        reset();

        context = c;
        devicePath = om;
        streamConfig = RoiSelector.getInstance();
    }

    /**
     * Gives tier 1 for seven models, tier 2 for two, and 0 for any other; a null model throws in
     * the enum switch, is caught, and also gives 0.
     */
    private int getModelTier() {
        int tier = 0;

        try {
            DeviceModels.Model m = NetworkUtils.findModel(devicePath);
            switch (m) {
                case MODEL_SNH_1011NV:
                case MODEL_SNH_E6110BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_P6410BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                    tier = 1;
                    break;

                case MODEL_SNH_C6440BN:
                case MODEL_SNH_C6430BN:
                    tier = 2;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tier;
    }

    /**
     * Only the formats return to defaults: sizes -1 and clocks 90000 and 8000; profileId, model
     * and mode flags are kept.
     */
    public final void reset() {
        videoCodec = null;
        audioCodec = null;

        width = -1;
        height = -1;
        frameRate = -1;
        videoSamplingRate = 90000;
        audioSamplingRate = 8000;
    }

    /**
     * True only after a setProfile call with any id but Integer.MAX_VALUE, since those set PCMU.
     */
    public final boolean hasAudio() {
        return (audioCodec != null);
    }

    /**
     * Each call starts from H264 at 90000 with audio on, then the case sets size and rate, with
     * tiers 1 and 2 given the same values. An id with no case, or profile 14 on a tier-0 model
     * that is not C6415, keeps width, height and frame rate from before.
     */
    public final void setProfile(int staticId) {
        boolean enableAudio = true;

        videoCodec = "H264";
        videoSamplingRate = 90000;

        switch (staticId) {
            case 1://프로필1 MJPEG	고해상도
                // MJPEG replaces the H264 default set above.
                videoCodec = "MJPEG";
                frameRate = 5;
                width = 1920;
                height = 1080;
                break;

            case 2://프로필2	640*360		10		H264
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 10;
                    width = 640;
                    height = 360;
                }
                else {
                    frameRate = 5;
                    width = 320;
                    height = 240;
                }
                break;

            case 3://프로필3	640*360		20		H264
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 20;
                    width = 640;
                    height = 360;
                }
                else {
                    frameRate = 5;
                    width = 640;
                    height = 360;
                }
                break;

            case 4://프로필4	1280*720	15		H264
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 15;
                    width = 1280;
                    height = 720;
                }
                else {
                    frameRate = 10;
                    width = 640;
                    height = 480;
                }
                break;

            case 5://프로필5	1920*1080	30		H264
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 30;
                    width = 1920;
                    height = 1080;
                }
                else {
                    frameRate = 30;
                    width = 640;
                    height = 480;
                }
                break;

            case 6://프로필6
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 20;
                    width = 640;
                    height = 360;
                }
                else {
                    frameRate = 20;
                    width = 320;
                    height = 240;
                }
                break;

            case 7://프로필7
                // A C6415 model is checked before the tier and gets 640x360 at 15 fps.
                if (NetworkUtils.isC6415Model(devicePath)) {
                    frameRate = 15;
                    width = 640;
                    height = 360;
                }
                else if (getModelTier() == 1) {
                    frameRate = 15;
                    width = 1280;
                    height = 720;
                }
                else if (getModelTier() == 2) {
                    frameRate = 15;
                    width = 1280;
                    height = 720;
                }
                else {
                    frameRate = 20;
                    width = 320;
                    height = 240;
                }
                break;

            // Relay profile: lower video clock, and audio is turned off below.
            case Integer.MAX_VALUE:
                if (getModelTier() == 1 || getModelTier() == 2) {
                    frameRate = 10;
                    width = 640;
                    height = 360;
                    videoSamplingRate = 1300;
                }
                else {
                    frameRate = 5;
                    width = 320;
                    height = 240;
                    videoSamplingRate = 1300;
                }
                enableAudio = false;
                break;

            case 14://프로필14	640*360  5fps
                if (NetworkUtils.isC6415Model(devicePath)) {
                    frameRate = 5;
                    width = 640;
                    height = 360;
                }
                else if (getModelTier() == 1) {
                    frameRate = 5;
                    width = 640;
                    height = 360;
                }
                else if (getModelTier() == 2) {
                    frameRate = 5;
                    width = 640;
                    height = 360;
                }
                break;
        }

        // With audio off the rate becomes 0 and the null codec makes hasAudio false.
        if (enableAudio) {
            audioCodec = "PCMU";
            audioSamplingRate = 8000;
        }
        else {
            audioCodec = null;
            audioSamplingRate = 0;
        }

        // Stored last so getProfileName reflects the id just applied.
        profileId = staticId;
    }

    public final void selectProfile() {
        // Stays 14 when RoiSelector is enabled but the model is not C6415BN. On Wi-Fi, tier 0 with
        // useAltMode false gives 6, which setProfile turns into 320x240 at 20 fps.
        int streamProfile = 14; //default profile

        if (playbackMode) {
            getModelTier();
            streamProfile = 7;
        }
        else if (streamConfig.enabled) {
            if (NetworkUtils.isC6415Model(devicePath)) {
                if(NetworkUtils.findModel(devicePath) == DeviceModels.Model.MODEL_SNH_C6415BN){
                    streamProfile = 3;
                }
            }
        }
        else {
            if (NetworkUtils.isWifiConnected(context)) {
                if (getModelTier() == 2) {
                    if (!useAltMode) {
                        streamProfile = 3;
                    }
                    else {
                        streamProfile = 4;
                    }
                }
                else {
                    if (!useAltMode) {
                        streamProfile = 6;
                    }
                    else {
                        streamProfile = 4;
                    }
                }
            }
            else {
                // Off Wi-Fi, both tier branches give 3 with useAltMode and 2 without.
                if (getModelTier() == 2) {
                    if (useAltMode) {
                        streamProfile = 3;
                    }
                    else {
                        streamProfile = 2;
                    }
                }
                else {
                    if (useAltMode) {
                        streamProfile = 3;
                    }
                    else {
                        streamProfile = 2;
                    }
                }
            }
        }

        setProfile(streamProfile);
    }

    /**
     * Maps codec names to RTP payload type numbers; 26 and 0 are the static JPEG and PCMU types
     * and 97 a dynamic one, and any other name, null included, gives -1.
     */
    static int codecPayloadType(String codec) {
        if ("H264".equals(codec)) return 97;
        if ("MJPEG".equals(codec)) return 26;
        if ("PCMU".equals(codec)) return 0;

        return -1;
    }

    public final String getProfileName() {
        String result = null;

        if (profileId <= 0) {
            return result;
        }

        // profileId 3 gives profile3, and Integer.MAX_VALUE gives profile_xmpp_relay.
        if (profileId == Integer.MAX_VALUE) {
            result = "profile_xmpp_relay";
        }
        else {
            result = "profile" + profileId;
        }

        return result;
    }
}
