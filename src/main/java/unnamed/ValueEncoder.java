package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes the values PreferencesProvider hands to other apps: Base64 of the UTF-8 bytes. */
public final class ValueEncoder {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
