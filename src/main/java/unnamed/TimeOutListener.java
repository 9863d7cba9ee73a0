package unnamed;

/** Called when a time-out check runs out. */
public interface TimeOutListener {
    void onTimeOut();
}
