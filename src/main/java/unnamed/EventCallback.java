/*
 * Declares one no-argument, void callback method for implementers to supply.
 */
package unnamed;

public interface EventCallback {
    void onEvent();
}
