// Stand-in for MPAndroidChart (com.github.mikephil.charting, PhilJay), which is not served: only what the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    protected final List<T> mDataSets = new ArrayList<>();
    private boolean mDrawValues = true;
    private IValueFormatter mValueFormatter;

    public void addDataSet(T dataSet) { mDataSets.add(dataSet); }

    public List<T> getDataSets() { return mDataSets; }

    /**
     * Stored only, unlike MPAndroidChart, which sets it on every data set already added.
     */
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setValueFormatter(IValueFormatter formatter) { mValueFormatter = formatter; }
}
