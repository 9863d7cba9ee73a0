package unnamed;

/** An event passed to Listener.onEvent. */
public class Event {
}
