/*
 * Callback contract: implementers receive each Event handed to onEvent.
 */
package unnamed;

public interface Listener {
	void onEvent(Event event);
}
