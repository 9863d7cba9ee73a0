/*
 * Draws a grey track, a blue span between two selected values and a label above each thumb, all
 * held as ints; T is only the public face, turned into ints with intValue and handed back as boxed
 * Integers. setRange fixes the bounds and resets the selection to the full span. A touch-down
 * picks the nearer thumb, later moves drag that thumb, and the setters' clamping keeps the two
 * thumbs from crossing. Every setter calls invalidate, so onDraw always reflects the current
 * fields.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range of whole values; each thumb shows its value and units.
 * The listener hears the range when a drag ends.
 */
public class RangeSeekBar<T extends Number> extends View {
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, T minValue, T maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Positions are whole numbers, so a T such as 2.7 becomes 2 through intValue.
     */
    private int min = 0, max = 100, selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private String units = "";
    private boolean valueInCircle;
    private OnRangeSeekBarChangeListener<T> listener;
    private Bitmap valueIcon;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setTextUnits(String units) { this.units = units; invalidate(); }

    public void setShowValueInCircle(boolean show) { valueInCircle = show; invalidate(); }

    public void setRange(T min, T max) {
        this.min = min.intValue();
        // Max is forced to at least min + 1 so that xOf and onTouchEvent never divide by zero;
        // setRange(5, 5) gives max 6.
        this.max = Math.max(max.intValue(), this.min + 1);
        selectedMin = this.min;
        selectedMax = this.max;
        invalidate();
    }

    /**
     * Clamped into [min, selectedMax] so the thumbs cannot cross; with min 0 and selectedMax 40, a
     * value of 55 becomes 40.
     */
    public void setSelectedMinValue(T value) { selectedMin = Math.max(min, Math.min(value.intValue(), selectedMax)); invalidate(); }

    public void setSelectedMaxValue(T value) { selectedMax = Math.min(max, Math.max(value.intValue(), selectedMin)); invalidate(); }

    /**
     * The result is always an Integer cast to T, whatever T the bar was declared with.
     */
    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() { return (T) Integer.valueOf(selectedMax); }

    /** Bitmap drawn on the max thumb, under its value. */
    public void setValueIcon(Bitmap icon) { valueIcon = icon; invalidate(); }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) { this.listener = listener; }

    /** 64dp high (the thumbs' values above the bar) where the layout leaves the height to the bar. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(64 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    /**
     * Thumb radius is a quarter of the height, and the track is inset by it at both ends; the 64dp
     * default height gives 16dp.
     */
    private float radius() { return getHeight() / 4f; }

    private float xOf(int value) {
        float r = radius();
        // Maps a value linearly onto [r, width - r]; with width 400, r 40, min 0 and max 100,
        // value 50 lands at 40 + 320 * 0.5 = 200.
        return r + (getWidth() - 2 * r) * (value - min) / (max - min);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at 70% of the height, leaving the top for the labels drawn at r * 1.2.
        float r = radius(), y = getHeight() * 0.7f;
        paint.setStrokeWidth(r / 3);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        for (int value : new int[]{selectedMin, selectedMax}) {
            float x = xOf(value);
            if (valueInCircle) canvas.drawCircle(x, y, r, paint);
            if (valueIcon != null && value == selectedMax) canvas.drawBitmap(valueIcon, x - valueIcon.getWidth() / 2f, y - valueIcon.getHeight() / 2f, null);
            canvas.drawText(value + units, x, r * 1.2f, paint);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // Inverse of xOf, rounded to the nearest value; with width 400 and r 40, x 200 gives
        // round(160 * 100 / 320) = 50, and the max(1f, …) guard keeps a view narrower than two
        // radii from dividing by zero.
        int value = min + Math.round((event.getX() - r) * (max - min) / Math.max(1f, getWidth() - 2 * r));
        value = Math.max(min, Math.min(max, value));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb is chosen only on ACTION_DOWN and ties go to the min thumb; with 20 and 80
            // selected, a touch at 50 drags the min.
            draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
        }
        // The setters' clamping stops the dragged thumb at the other one.
        if (draggingMin) setSelectedMinValue((T) Integer.valueOf(value));
        else setSelectedMaxValue((T) Integer.valueOf(value));
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onRangeSeekBarValuesChanged(this, (T) Integer.valueOf(selectedMin), (T) Integer.valueOf(selectedMax));
        }
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }
}
