/*
 * Text view drawn on a filled circle with a ring around it. The constructor reads a border width
 * and two colours from the CircularTextView styleable. draw() paints a disc in the outer colour,
 * then a smaller disc in the inner colour shrunk by the border width, then the text on top. The
 * view also forces itself square, using the larger of its width and height as the diameter.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

public final class CircularTextView extends TextView {
    /**
     * Ring thickness in pixels, 0 when the attribute is absent; at 0 the inner disc covers the
     * outer one completely.
     */
    private float borderWidth;
    private int innerColor;
    private int outerColor;

    public CircularTextView(Context context) {
        this(context, null, 0);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // Attributes are resolved through the theme, and the array must be recycled, hence the
        // finally block.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircularTextView, 0, 0);
        try {
            this.borderWidth = a.getDimension(R.styleable.CircularTextView_ctv_borderWidth, 0.0f);
            this.outerColor = a.getColor(R.styleable.CircularTextView_ctv_outerColor, 0);
            this.innerColor = a.getColor(R.styleable.CircularTextView_ctv_innerColor, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Paint innerBorderPaint = new Paint();
        innerBorderPaint.setColor(this.innerColor);
        innerBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(this.outerColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The diameter is the larger side, so a 40x60 view gives 60 and a radius of 30.
        int targetWidth = this.getHeight() > this.getWidth() ? this.getHeight() : this.getWidth();
        int radius = targetWidth / 2;
        // The size is pinned only when any min or max bound differs from the diameter, so once
        // square these calls are skipped; TextView's setHeight and setWidth each fix both the min
        // and max.
        if (this.getMinHeight() != targetWidth || this.getMaxHeight() != targetWidth
                || this.getMinWidth() != targetWidth || this.getMaxWidth() != targetWidth) {
            this.setHeight(targetWidth);
            this.setWidth(targetWidth);
        }
        // Both discs are centred at (radius, radius) from the top-left corner, so a 40x60 view
        // draws a 60-pixel circle starting at the origin.
        canvas.drawCircle((float)radius, (float)radius, (float)radius, backgroundPaint);
        canvas.drawCircle((float)radius, (float)radius, (float)radius - this.borderWidth, innerBorderPaint);
        // The text is drawn last so it stays above both circles.
        super.draw(canvas);
    }
}
