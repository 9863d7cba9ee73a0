// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay), which is not served: only what the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public boolean mDrawGridLines = true, mDrawAxisLine = true, mCustomMin, mCustomMax;
    public int mGridColor = 0xFFDDDDDD, mAxisLineColor = 0xFF888888, mLabelCount = 6;
    public float mAxisMinimum, mAxisMaximum, mGranularity;
    protected IAxisValueFormatter mAxisValueFormatter;

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public void setGridColor(int color) { mGridColor = color; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public void setGranularity(float granularity) { mGranularity = granularity; }

    /**
     * Ignores force and sets no upper bound, unlike MPAndroidChart, which keeps the force flag and
     * caps the count at 25.
     */
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, count); }

    public void setAxisMinimum(float min) { mCustomMin = true; mAxisMinimum = min; }

    public void setAxisMaximum(float max) { mCustomMax = true; mAxisMaximum = max; }

    public void setValueFormatter(IAxisValueFormatter formatter) { mAxisValueFormatter = formatter; }

    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }
}
