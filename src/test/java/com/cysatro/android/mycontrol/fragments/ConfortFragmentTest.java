/*
 * Logs in, opens the Shop installation and touches its dashboard rhombus to reach the comfort
 * screen. The first test checks each zone's readings and the forecast, then the detail chart for a
 * chosen range. The second checks that the forecast limit selector keeps a minimum gap between its
 * thumbs and that the saved limits are read back when the selector opens again.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfortFragmentTest {
    /**
     * Shared set-up for both tests: the touch at 91,257 on rhombusSD lands on the part of the
     * dashboard that opens the comfort screen.
     */
    private static AppDriver comfort() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Shop\"", "wait", "touch rhombusSD 91 257", "wait");
        return app;
    }

    @Test
    public void showsEachZonesComfortAndForecastAndDrawsTheDetailChartForTheChosenRange() throws Exception {
        AppDriver app = comfort();
        String shown = app.text();
        assertTrue(shown, shown.contains("Shop floor") && shown.contains("22.3ºC") && shown.contains("48%")
                && shown.contains("Good air") && shown.contains("Valencia") && shown.contains("17º/10º"));
        // The right arrow of the zone pager moves to the next zone, whose readings replace the
        // first zone's on screen.
        shown = app.run("click fragment_confort_parameter_zone_right_ly", "wait");
        assertTrue(shown, shown.contains("26.8ºC") && shown.contains("Poor air, ventilate"));
        shown = app.run("click fragment_confort_parameter_temperature", "wait", "click \"7 days\"", "wait");
        assertTrue(shown, shown.contains("Average temperature over the last 7 days: 24.2º"));
        LineChart chart = app.activity().findViewById(R.id.lineChart);
        // The first data set holds one entry per day of the chosen range, so 7 days gives 7
        // entries and index 6, the last one, is 25.3.
        LineDataSet days = (LineDataSet) chart.getData().getDataSets().get(0);
        assertEquals(7, days.getEntryCount());
        assertEquals(25.3f, days.getEntryForIndex(6).getY(), 0.01f);
        app.run("click \"Know more\"", "wait");
        // Know more loads the vendor's page into legalWebView, and the Robolectric shadow reports
        // the last URL it was given.
        assertEquals("http://www.vendor-info.example/v2/ddi/", org.robolectric.Shadows.shadowOf((android.webkit.WebView) app.activity().findViewById(R.id.legalWebView)).getLastLoadedUrl());
    }

    @Test
    public void theForecastLimitsKeepTheirGapAreSavedAndReadBack() throws Exception {
        AppDriver app = comfort();
        app.run("click fragment_confort_parameter_temperature", "wait", "click configureForecastIcon", "wait");
        com.cysatro.android.mycontrol.components.RangeSeekBar<Integer> bar = app.activity().findViewById(R.id.temperatureSelector);
        // selectedMin has no getter here, so it is read by reflection. max and min are the thumbs'
        // values as the selector opens.
        int max = bar.getSelectedMaxValue(), min = org.robolectric.util.ReflectionHelpers.getField(bar, "selectedMin");
        // the lower thumb dragged to 2 degrees below the upper one: the range keeps its 5 degrees
        for (int[] at : new int[][]{{android.view.MotionEvent.ACTION_DOWN, min}, {android.view.MotionEvent.ACTION_UP, max - 2}}) {
            float x = org.robolectric.util.ReflectionHelpers.callInstanceMethod(bar, "xOf",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, at[1]));
            // Down time, event time and meta state are 0 and y is 10, so only x decides which
            // thumb is taken and where it is dropped.
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, at[0], x, 10, 0));
        }
        // Back leaves the selector and configureForecastIcon opens it again, so the bar is looked
        // up anew and shows what was saved.
        app.run("wait", "back", "wait", "click configureForecastIcon", "wait");
        bar = app.activity().findViewById(R.id.temperatureSelector);
        // Dropped at max - 2, the lower limit is pushed back to max - 5: with max 30, a drop at 28
        // is saved as 25.
        assertEquals(max - 5, (int) org.robolectric.util.ReflectionHelpers.getField(bar, "selectedMin"));
    }
}
