// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay), which is not served: only what the app calls.
// Draws the data sets plainly: a window of visibleXRange x values starting at the moved-to x, the y scale from
// the left axis limits (or the data), the x labels from the x axis formatter under the plot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription;
    private boolean mDragEnabled = true, mScaleEnabled = true, mAutoScale, mKeepPosition, mLogEnabled;
    private float mDragOffsetX, mMinVisibleX = 1, mMaxVisibleX = Float.MAX_VALUE, mViewX;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) { mData = data; invalidate(); }

    public T getData() { return mData; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    /**
     * The description, log, auto-scale and keep-position settings are stored but never used in
     * this stub, while MPAndroidChart draws the description text on the chart.
     */
    public void setDescription(Description description) { mDescription = description; }

    public void setLogEnabled(boolean enabled) { mLogEnabled = enabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { mAutoScale = enabled; }

    public void setKeepPositionOnRotation(boolean enabled) { mKeepPosition = enabled; }

    /**
     * The scale and drag flags and the drag offset are stored but unread here: this stub has no
     * touch handling, while MPAndroidChart pans and zooms on touch.
     */
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }

    public void setDragOffsetX(float offset) { mDragOffsetX = offset; }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mMinVisibleX = Math.max(1, minXRange);
        mMaxVisibleX = Math.max(mMinVisibleX, maxXRange);
        invalidate();
    }

    public void moveViewToX(float xValue) { mViewX = xValue; invalidate(); }

    /** Draws one data set inside the plot; x and y map values to pixels. */
    protected abstract void drawDataSet(Canvas canvas, DataSet<?> set, float[] scale, float bottom);

    protected float x(float value, float[] scale) { return scale[0] + (value - scale[1]) * scale[2]; }

    protected float y(float value, float[] scale) { return scale[3] - (value - scale[4]) * scale[5]; }

    /**
     * Unlike MPAndroidChart, this draws no legend, description, right axis or grid lines, and a
     * chart without data stays blank instead of showing a no-data text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSets().isEmpty()) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Object o : mData.getDataSets()) {
            DataSet<?> set = (DataSet<?>) o;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
            }
        }
        if (mAxisLeft.mCustomMin) minY = mAxisLeft.mAxisMinimum;
        if (mAxisLeft.mCustomMax) maxY = mAxisLeft.mAxisMaximum;
        float range = Math.min(mMaxVisibleX, Math.max(mMinVisibleX, maxX - minX + 1));
        float startX = Math.max(minX, Math.min(mViewX, maxX + 1 - range)) - 0.5f;
        float left = mPaint.getTextSize() * 3, bottom = getHeight() - mPaint.getTextSize() * 2, top = mPaint.getTextSize();
        float[] scale = {left, startX, (getWidth() - left) / range, bottom, minY, (bottom - top) / Math.max(1e-3f, maxY - minY)};
        mPaint.setStrokeWidth(1);
        mPaint.setColor(mAxisLeft.mAxisLineColor);
        canvas.drawLine(left, bottom, getWidth(), bottom, mPaint);
        mPaint.setColor(mAxisLeft.getTextColor());
        for (int i = 0; mAxisLeft.isEnabled() && i < mAxisLeft.mLabelCount; i++) {
            float v = minY + (maxY - minY) * i / (mAxisLeft.mLabelCount - 1);
            String label = mAxisLeft.getValueFormatter() != null ? mAxisLeft.getValueFormatter().getFormattedValue(v, mAxisLeft) : String.valueOf(Math.round(v));
            canvas.drawText(label, 0, y(v, scale), mPaint);
        }
        mPaint.setColor(mXAxis.getTextColor());
        for (int v = (int) Math.ceil(startX); mXAxis.getValueFormatter() != null && v <= startX + range; v++) {
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v, mXAxis), x(v, scale), getHeight() - mPaint.getTextSize() / 2, mPaint);
        }
        canvas.save();
        canvas.clipRect(left, 0, getWidth(), bottom);
        for (Object o : mData.getDataSets()) drawDataSet(canvas, (DataSet<?>) o, scale, bottom);
        canvas.restore();
    }
}
