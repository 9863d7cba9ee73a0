// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay), which is not served: only what the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean mFitBars;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Stored but never read in this stub, while MPAndroidChart pads the x axis by half a bar
     * width.
     */
    public void setFitBars(boolean enabled) { mFitBars = enabled; }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<?> set, float[] scale, float bottom) {
        float half = mData.getBarWidth() / 2;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x(e.getX() - half, scale), y(e.getY(), scale), x(e.getX() + half, scale), bottom, mPaint);
        }
    }
}
