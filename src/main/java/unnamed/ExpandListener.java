package unnamed;

/** Told which NSR section (by its tag) the user has just expanded. */
public interface ExpandListener {
    void onSectionExpanded(String tag);
}
