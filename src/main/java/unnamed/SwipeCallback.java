package unnamed;

/** Callback a TestSwipePager holds; no caller invokes it yet. */
public interface SwipeCallback {
}
