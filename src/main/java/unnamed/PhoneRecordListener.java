package unnamed;

/** Told by PhoneRecordController when a recording on the phone ends, with its length. */
public interface PhoneRecordListener {
    void onRecordingFinished(double duration);
}
