package unnamed;

/** Hears which option of a HorizontalOptionSelector was picked, by its position. */
public interface OptionSelectedListener {
    void onOptionSelected(int position);
}
