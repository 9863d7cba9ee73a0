package unnamed;

import android.content.Context;

/**
 * Password rules of the camera account sign-up: 10 to 16 characters when two kinds of characters
 * (letters, digits, symbols) are mixed, 8 when all three are, no run of three equal characters.
 */
public class PasswordValidator {
    public int minLength = 10;
    public int maxLength = 16;

    public PasswordValidator(Context context) {
    }

    public static int minLengthFor(String p) {
        int kinds = (p.matches(".*[A-Za-z].*") ? 1 : 0) + (p.matches(".*[0-9].*") ? 1 : 0) + (p.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return kinds >= 3 ? 8 : 10;
    }

    public static boolean hasNoRepeatingDigits(String p) {
        return !p.matches(".*([0-9])\\1\\1.*");
    }

    public static boolean hasNoRepeatingChars(String p) {
        return !p.matches(".*(.)\\1\\1.*");
    }

    public boolean hasAllowedCharacters(String p) {
        return p.matches("[\\x21-\\x7e]+");
    }
}
