package unnamed;

/** Stops a stream session from handling further video. */
public interface ft_control {
    void markStopped();
}
