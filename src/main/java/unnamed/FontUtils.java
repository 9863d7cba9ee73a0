/*
 * Replaces a TextView's font with a bundled asset face chosen from its current bold and italic
 * style, loaded through TypefaceCache.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public final class FontUtils {
    public static void applyFont(Context context, TextView textView) {
        int textStyle;
        String tfname;
        // With no typeface set, the style counts as normal (0).
        if (textView.getTypeface() != null) {
            textStyle = textView.getTypeface().getStyle();
        } else {
            textStyle = 0;
        }
        // Styles follow Typeface's constants: 1 is bold, 2 italic and 3 bold italic; any other
        // value gets the regular face.
        switch (textStyle) {
            case 1:
                tfname = "FiraSans-Bold.otf";
                break;
            case 2:
                tfname = "FiraSans-Italic.otf";
                break;
            case 3:
                tfname = "FiraSans-BoldItalic.otf";
                break;
            default:
                tfname = "FiraSans-Regular.otf";
                break;
        }
        // Passing textStyle again keeps the style flag on the new typeface.
        textView.setTypeface(TypefaceCache.loadTypeface(context, fontAssetPath(tfname)), textStyle);
    }

    public static String fontAssetPath(String tfname) {
        // A name such as "X.otf" becomes "fonts/X.otf", a path inside the app's assets.
        return "fonts/".concat(String.valueOf(tfname));
    }
}
