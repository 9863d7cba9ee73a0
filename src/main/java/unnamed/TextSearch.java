/*
 * Substring tests and literal text replacement, each a thin wrapper over the matching String
 * method.
 */
package unnamed;

public final class TextSearch {

    /** False for a null text. */
    public static boolean contains(CharSequence text, CharSequence part) {
        return text != null && text.toString().contains(part);
    }

    public static String replace(String text, String old, String replacement) {
        // Replaces every occurrence as plain text, not as a pattern; a null text throws.
        return text.replace(old, replacement);
    }
}
