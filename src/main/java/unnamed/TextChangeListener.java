package unnamed;

/** Told the new text of a field after each change (VeriEditText, GuardianEditText). */
public interface TextChangeListener {
    void afterTextChanged(CharSequence text);
}
