/* Stand-in for ijkplayer's sample widget OutlineTextView (a TextView drawn with an outline), not published as an artifact. */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
