package unnamed;

import java.util.Locale;

/**
 * Coordinates as the guardian requests send them: signed, 8 decimals, zero-padded
 * ("+000.00000000" longitude, "+00.00000000" latitude).
 */
public final class CoordinatesHelper {

    public static String formatLongitude(double longitude) {
        return String.format(Locale.US, "%+013.8f", longitude);
    }

    public static String formatLatitude(double latitude) {
        return String.format(Locale.US, "%+012.8f", latitude);
    }
}
