/*
 * Returns a new same-sized ARGB_8888 copy of a bitmap, filled with one color wherever the source
 * has alpha.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class BitmapTinter
{

  public static Bitmap tint(Bitmap source, String color)
  {
    Paint paint = new Paint();
    // SRC_IN paints the color only where the source pixels are opaque. parseColor throws on an
    // unrecognized string.
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    paint.setColorFilter(colorFilter);
    Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    new Canvas(result).drawBitmap(source, 0.0F, 0.0F, paint);
    return result;
  }
}
