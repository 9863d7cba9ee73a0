package unnamed;

import com.cysatro.android.mycontrol.model.CameraVideo;

import java.io.Serializable;

/**
 * One cloud event of a camera: its type (0 motion, 1 audio, 2 on demand), date, time and video.
 */
public class Appointment implements Serializable {
    public int eventType;
    public String eventDate;
    public String eventTime;
    public String videoUrl;
    public String fileSize;
    public String id;
    public CameraVideo video;

    public Appointment(int eventType, String eventDate, String eventTime, String videoUrl, String fileSize, String unused, String id) {
        this.eventType = eventType;
        this.eventDate = eventDate;
        this.eventTime = eventTime;
        this.videoUrl = videoUrl;
        this.fileSize = fileSize;
        this.id = id;
    }

    public String getFormattedDate() {
        return eventDate + " " + eventTime;
    }

    /** Title of an SD event filter option, as CameraEventSdFragment's type spinner shows it. */
    public static int getSubtitleRes(int option) {
        return new int[]{com.cysatro.android.mycontrol.R.string.sd_playback_event_type, com.cysatro.android.mycontrol.R.string.motion_detection,
                com.cysatro.android.mycontrol.R.string.audio_detection, com.cysatro.android.mycontrol.R.string.sd_card_recording,
                com.cysatro.android.mycontrol.R.string.body_detection}[option];
    }

    public static String getEventTypeText(int eventType) {
        return eventType == 1 ? "Audio" : eventType == 2 ? "On demand" : "Motion";
    }
}
