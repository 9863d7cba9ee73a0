package unnamed;

/**
 * Told by ScheduleListAdapter after a schedule row was changed on the server.
 */
public interface ScheduleChangeListener {
    void onScheduleUpdated();
}
