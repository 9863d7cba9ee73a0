package unnamed;

import android.util.Patterns;

/**
 * Checks typed values. Validation types as the fields set them: 5 e-mail, 6 phone; any other
 * type only asks for some text.
 */
public final class InputValidator {
    public static boolean validate(CharSequence text, int validationType) {
        return isValid(text, validationType);
    }

    public static boolean isValid(CharSequence text, int validationType) {
        if (validationType == 5) return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
        if (validationType == 6) return isValidPhone(text);
        return text != null && text.toString().trim().length() > 0;
    }

    /** A phone number: digits only, with an optional leading +. */
    public static boolean isValidPhone(CharSequence text) {
        return text != null && text.toString().matches("\\+?[0-9]{6,15}");
    }

    public static boolean isValid(CharSequence phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidPhoneNumber(CharSequence phone) {
        return isValidPhone(phone);
    }
}
