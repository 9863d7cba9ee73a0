/*
 * Image view that doubles as a progress bar with centred text. onDraw draws the text in the normal
 * colour, clips the canvas to the filled fraction, and lets ImageView draw its drawable into that
 * clip. It then redraws the text in the inverted colour, which shows only over the filled part.
 * The fraction comes either from a timed fill lasting duration milliseconds or from progress
 * within minProgress..maxProgress. loadAttributes runs in every constructor and must run before
 * the first draw, because it creates both paints.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysatro.android.mycontrol.R;


/**
 * Custom progress view.
 * Allows to compute progress by the user(defining min and max progress values) or by the view itself(time based)
 */

public class CustomProgressView extends ImageView {

    /**
     * Paint for text outside the filled area; setTextSize updates it together with its inverted
     * copy.
     */
    private Paint textPaint;
    /**
     * Copy of textPaint that differs only in colour, drawn inside the clipped filled area.
     */
    private Paint textInvertedPaint;
    private String text = "";
    /**
     * Reused buffer for the canvas clip bounds, refilled on each draw instead of allocating a new
     * Rect.
     */
    private Rect clipBounds = new Rect();

    /**
     * Absolute uptime in milliseconds at which the timed fill completes, computed as startTime
     * plus duration.
     */
    private long endTime;
    private boolean animating = false;
    private int duration;
    /**
     * The value -1 tells the next animated frame to stamp the start time.
     */
    private long startTime;
    /**
     * -1 means no range. Range-based clipping runs only when minProgress is 0 or more and
     * maxProgress is above it.
     */
    private int maxProgress = -1;
    private int minProgress = -1;
    private int progress = -1;
    /**
     * The text position is cached on the first draw, and -1 means not yet computed; later size or
     * text-size changes do not move it.
     */
    private int textX = -1;
    private int textY = -1;
    private ProgressCallback callback;


    /**
     * This constructor loads the default attribute values, since no attributes are given.
     */
    public CustomProgressView(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }


    /**
     * Reads the CustomProgressView styleable with the given default style, builds both text
     * paints, then reads the text and the progress range. Any missing attribute falls back: black
     * text, white inverted text, the small_text_size dimension, normal style, empty text and -1
     * bounds.
     */
    private void loadAttributes(Context appContext, AttributeSet attrs, int defStyle) {

        TypedArray typedArray = appContext.obtainStyledAttributes(attrs, R.styleable.CustomProgressView, defStyle, 0);

        textPaint = new Paint();
        textPaint.setColor(typedArray.getColor(R.styleable.CustomProgressView_cpv_textColor, Color.BLACK));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(typedArray.getDimensionPixelSize(R.styleable.CustomProgressView_cpv_textSize, appContext.getResources().getDimensionPixelSize(R.dimen.small_text_size)));
        // The style is read as an integer style value such as bold or italic and mapped to the
        // default typeface in that style.
        textPaint.setTypeface(Typeface.defaultFromStyle(typedArray.getInteger(R.styleable.CustomProgressView_cpv_textStyle, Typeface.defaultFromStyle(Typeface.NORMAL).getStyle())));
        // Centre alignment makes textX the horizontal midpoint of the text rather than its left
        // edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setLinearText(true);
        textPaint.setAntiAlias(true);

        //used for  drawing the text when clipping the rect
        textInvertedPaint = new Paint(textPaint);
        textInvertedPaint.setColor(typedArray.getColor(R.styleable.CustomProgressView_cpv_textInvertedColor, Color.WHITE));

        text = typedArray.getString(R.styleable.CustomProgressView_cpv_text);
        // getString returns null for a missing attribute; replacing it with an empty string keeps
        // the isEmpty checks in onDraw working.
        if (text == null) {
            text = "";
        }

        maxProgress = typedArray.getInteger(R.styleable.CustomProgressView_cpv_maxProgress, -1);
        minProgress = typedArray.getInteger(R.styleable.CustomProgressView_cpv_minProgress, -1);

        // The array is recycled only after every value has been read from it.
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Read before any clipping in this draw, so the bounds cover the whole drawable area.
        canvas.getClipBounds(clipBounds);

        if (textX == -1) {
            textX = getWidth() / 2;
        }
        if (textY == -1) {
            // Baseline that centres the text vertically, with ascent negative. For example, height
            // 100, ascent -20 and descent 5 give 50 - (-15 / 2), so textY is 57.
            textY = (int) ((getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        }

        // This first pass uses the normal colour across the full width; the filled part is drawn
        // over later.
        if (!text.isEmpty()) {
            //draw text if available
            canvas.drawText(text, textX, textY, textPaint);
        }

        //clip the rect to the current progress if it is set
        if (animating) {
            // On the first animated frame, the start time is recorded and endTime is derived from
            // duration.
            if (startTime == -1) {
                startTime = SystemClock.uptimeMillis();
                endTime = startTime + duration;
            }
            long currentTime = SystemClock.uptimeMillis();

            if (currentTime < endTime) {
                // Elapsed share of the duration: 250 ms into a 1000 ms fill gives 0.25, so the
                // clip is a quarter of the width.
                float percent = (float) (currentTime - startTime) / (duration * 1.0f);
                int width = (Math.round((float) clipBounds.width() * percent));
                int x = clipBounds.left;
                clipBounds.right = x + width;
                canvas.clipRect(clipBounds);

            } else {
                // Once the time is up, no clip is applied in this frame, so the drawable draws at
                // full width.
                animating = false;
            }
        } else if (minProgress >= 0 && maxProgress > minProgress) {
            //check if progress is in range and clip the canvas if it is
            if (progress >= minProgress && progress <= maxProgress) {
                // Multiplying before dividing keeps integer precision. With min 0, max 200,
                // progress 50 and a 400-pixel clip, the right edge becomes 100.
                clipBounds.right = (clipBounds.width() * (progress - minProgress)) / (maxProgress - minProgress);
                canvas.clipRect(clipBounds);
            }
        }

        //clip and draw the ImageView (with drawable source image set from xml)
        super.onDraw(canvas);

        // Drawn after the clip, so the inverted colour appears only over the filled part, keeping
        // contrast against the drawable.
        if (!text.isEmpty()) {
            //draw the text using inverted color on the clipped area so the text can always have high contrast
            canvas.drawText(text, textX, textY, textInvertedPaint);
        }

        //invalidate current canvas if animating
        if (animating) {
            // Requests another frame so the timed fill keeps advancing until endTime.
            invalidate();
        }

    }

    public String getText() {
        return text;
    }

    /**
     * Does not redraw; the text appears on the next draw. It must not be null, because onDraw
     * calls isEmpty on it.
     */
    public void setText(String text) {
        this.text = text;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public Paint getTextInvertedPaint() {
        return textInvertedPaint;
    }

    public void setTextInvertedPaint(Paint textInvertedPaint) {
        this.textInvertedPaint = textInvertedPaint;
    }


    public int getCurrentProgress() {
        return progress;
    }

    /**
     * Triggers a redraw so the new clip width shows at once, unlike the range setters.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Does not redraw; the new bound takes effect on the next draw, for example after setProgress.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMinProgress() {
        return minProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * Keeps both text passes the same size. It does nothing before loadAttributes has created the
     * paints, and textY stays at its cached value.
     */
    public void setTextSize(int textSize) {
        if (textPaint != null && textInvertedPaint != null) {
            textPaint.setTextSize(textSize);
            textInvertedPaint.setTextSize(textSize);
        }
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public interface ProgressCallback {
    }
}
