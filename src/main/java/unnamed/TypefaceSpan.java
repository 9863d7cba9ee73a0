/*
 * Applies a typeface from TypefaceCache to spanned text, both when the text is measured and when
 * it is drawn, and turns on subpixel text positioning.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        // The typeface is looked up once per span and reused for every measure and draw.
        typeface = TypefaceCache.loadTypeface(context, typefaceName);
    }

    @Override
    public final void updateMeasureState(TextPaint p) {
        applyTypeface(p);
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        applyTypeface(tp);
    }

    private void applyTypeface(TextPaint paint) {
        paint.setTypeface(typeface);
        // ORs in the subpixel flag so the paint's other flags stay as they were.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
