/*
 * String helpers: loose comparison that ignores case and anything but ASCII letters and digits,
 * word capitalization, and null-safe equality.
 */
package unnamed;

public final class TextCompare {

    /**
     * "Hello, World!" and "helloworld" compare equal. Neither argument may be null, since
     * keepLettersAndDigits calls length on it.
     */
    public static boolean isSameIgnoringPunctuation(String str1, String str2) {
        return keepLettersAndDigits(str1).equalsIgnoreCase(keepLettersAndDigits(str2));
    }

    private static String keepLettersAndDigits(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // Keeps only '0'–'9' (48–57), 'A'–'Z' (65–90) and 'a'–'z' (97–122); accented and
            // non-Latin letters are dropped as well, so "café" matches "caf".
            if (s.charAt(i) > 47 && s.charAt(i) < 58 || s.charAt(i) > 64 && s.charAt(i) < 91 || s.charAt(i) > 96 && s.charAt(i) < 123) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Uppercases only the first character of each space-separated word and leaves the rest
     * unchanged: "hELLO world" becomes "HELLO World". Runs of spaces produce empty tokens that
     * keep their spacing, and the final trim drops leading and trailing spaces.
     */
    public static String capitalizeWords(String origText) {
        StringBuilder finalText = new StringBuilder();
        String[] tokens = origText.split(" ");
        for (String token : tokens) {
            char[] c = token.trim().toCharArray();
            if (c.length > 0) {
                c[0] = Character.toUpperCase(c[0]);
            }
            finalText.append(new String(c));
            finalText.append(" ");
        }
        return finalText.toString().trim();
    }

    /** Equal, null-safe. */
    public static boolean matches(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

}
