package unnamed;

/** Stops a stream session from handling further video. */
public interface Stoppable {
    void markStopped();
}
