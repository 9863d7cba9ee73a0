package unnamed;

/** Told when the component at a position of an NSR list is checked or unchecked. */
public interface NsrCheckedListener {
    void onStateChanged(int position, boolean checked);
}
