package unnamed;

/**
 * A schedule change answered by reloading the whole list.
 */
public interface RefreshListener extends ScheduleChangeListener {
    void onRefresh();

    @Override
    default void onScheduleUpdated() {
        onRefresh();
    }
}
