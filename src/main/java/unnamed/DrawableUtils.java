package unnamed;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/** Loads a drawable straight from an address; null when it can't be read. */
public class DrawableUtils {
    public static Drawable loadDrawable(String url, String srcName) {
        try (InputStream in = new URL(url).openStream()) {
            return Drawable.createFromStream(in, srcName);
        } catch (Exception e) {
            return null;
        }
    }
}
