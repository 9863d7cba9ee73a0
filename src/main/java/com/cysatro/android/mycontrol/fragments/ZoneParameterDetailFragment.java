/*
 * Abstract base screen for one zone parameter: a current-value box inflated from a stub, and a
 * line or bar chart of the parameter over a period chosen in a selector (6 hours, 24 hours, 7 days
 * or 4 weeks). loadComponents reads the zone from the arguments, inflates the parameter view
 * through subclass hooks, then calls the subclass's requestData and initChart. The chart can only
 * be drawn once the indicator field is set; updateLineChart or updateBarChart then turn the chosen
 * period's list into entries. Wherever the -9999 marker appears, the series is split into a
 * separate data set, leaving a gap. The two updates share chartMode, indicator and
 * entryKeyLabelMap with the X-axis formatter and the visible-range logic, so each redraw rebuilds
 * that map before sizing the view.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.HorizontalOptionSelector;
import com.cysatro.android.mycontrol.components.RedTertiaryButton;
import com.cysatro.android.mycontrol.model.ZoneIndicator;
import com.cysatro.android.mycontrol.model.ZoneIndicatorDay;
import com.cysatro.android.mycontrol.model.ZoneIndicatorHour;
import com.cysatro.android.mycontrol.model.ZoneIndicatorStatus;
import com.cysatro.android.mycontrol.model.ZoneIndicatorTime;
import com.cysatro.android.mycontrol.model.ZoneIndicatorWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppNavigator;
import unnamed.BarColorizer;
import unnamed.OptionSelectedListener;
import unnamed.Session;

public abstract class ZoneParameterDetailFragment extends BaseFragment {

    /**
     * Starting period. HOURS_6 has no case of its own in any switch here, so it always takes the
     * default branch.
     */
    private static final ChartMode DEFAULT_CHART_MODE = ChartMode.HOURS_6;

    @BindView(R.id.parameter_stub)
    protected ViewStub parameterStub;

    @BindView(R.id.chart_selector)
    protected HorizontalOptionSelector chartSelector;

    @BindView(R.id.chart_message)
    protected TextView chartMessage;

    @BindView(R.id.chart_title)
    protected TextView chartTitle;

    /**
     * Only one chart is visible at a time: initLineChart shows this one and hides the bar chart,
     * and initBarChart does the reverse.
     */
    @BindView(R.id.chart_line)
    protected LineChart lineChart;
    @BindView(R.id.chart_bar)
    protected BarChart barChart;

    @BindView(R.id.parameter_current_box)
    protected LinearLayout parameterCurrentBox;

    @BindView(R.id.forecast_icon)
    protected ImageView forecastIcon;

    @BindView(R.id.configure_forecast_icon)
    protected ImageView configureForecastIcon;

    @BindView(R.id.parameter_label)
    protected TextView label;

    @BindView(R.id.know_more_button)
    protected RedTertiaryButton knowMoreButton;

    /**
     * Read from the CURRENT_ZONE argument and passed on unchanged when opening the forecast
     * settings screen.
     */
    protected String currentZone;

    /**
     * Both chart updates return without drawing while this is null; removeUselessData replaces its
     * three lists through the setters.
     */
    protected ZoneIndicator indicator;

    /**
     * Looked up from the layout inflated into parameterStub, so it stays null until
     * inflateParameterView has run.
     */
    protected TextView parameter;

    /**
     * Read by the entry builders, the visible-range methods, getAverage and getChartModeLabel, so
     * changing it alone redraws nothing; the selector listeners change it and then call an update.
     */
    protected ChartMode chartMode = DEFAULT_CHART_MODE;

    /**
     * String resource formatted with two arguments, the period label and getChartMessageValue(),
     * each time a chart update finds data to draw.
     */
    protected int chartMessageResId = 0;

    /**
     * Upper Y bounds used by the configure methods below; those methods set the lower bound to 0f
     * directly.
     */
    private static final int TEMPERATURE_MAX_Y_VALUE = 40;
    private static final int TEMPERATURE_MIN_Y_VALUE = 0;

    private static final int AIR_QUALITY_MAX_Y_VALUE = 500;
    private static final int AIR_QUALITY_MIN_Y_VALUE = 0;

    private static final int HUMIDITY_MAX_Y_VALUE = 100;
    private static final int HUMIDITY_MIN_Y_VALUE = 0;

    /**
     * Forced label count for the line chart's left axis, giving evenly spaced labels: 0 to 40
     * yields 0, 8, 16, 24, 32, 40, and 0 to 100 yields steps of 20.
     */
    private static final int RANGE_Y_VALUES = 6;

    /**
     * Per-period X-axis label cap, width of the visible window in X slots, and bar width as a
     * fraction of one slot. For example, 24 hours shows at most 8 labels across a 24-slot window,
     * with bars 0.2 of a slot wide.
     */
    private static final int HOURS_24_LABEL_COUNT = 8;
    private static final int HOURS_24_RANGE_MAX_VALUE = 24;
    private static final float HOURS_24_BAR_WIDTH = 0.2f;

    private static final int HOURS_6_LABEL_COUNT = 6;
    private static final int HOURS_6_RANGE_MAX_VALUE = 6;
    private static final float HOURS_6_BAR_WIDTH = 0.25f;

    private static final int DAYS_7_LABEL_COUNT = 7;
    private static final int DAYS_7_RANGE_MAX_VALUE = 7;
    private static final float DAYS_7_BAR_WIDTH = 0.25f;

    private static final int WEEKS_4_LABEL_COUNT = 4;
    private static final int WEEKS_4_RANGE_MAX_VALUE = 4;
    private static final float WEEKS_4_BAR_WIDTH = 0.5f;

    //Values equal to this marker are not turned into entries, so no point is drawn for them
    private static final int VALUE_NOT_SHOW_POINT_ON_CHART = -9999;

    /**
     * Maps each X index to its label, including indexes whose value is the marker. Its size is
     * taken as the slot count when the visible range is sized, and the X-axis formatters read
     * labels from it.
     */
    private final Map<Integer, String> entryKeyLabelMap = new HashMap<>();

    /**
     * Argument-dependent setup runs in a fixed order: the stub is inflated and the parameter view
     * found before data is requested and the chart initialised. Without arguments none of it
     * happens, and only the country check below runs.
     */
    @Override
    public void loadComponents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentZone = bundle.getString("CURRENT_ZONE");
            inflateParameterView();
            requestData();
            initChart();
        }

        // Compares the session country code ignoring case, so "pt" also hides the button.
        if (Session.getCountryCode().equalsIgnoreCase("PT")) knowMoreButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_zone_parameter_detail;
    }

    /**
     * Called once from loadComponents, after requestData.
     */
    protected abstract void initChart();

    /**
     * Called by getAverage, which passes an empty string when there is no status object.
     */
    protected abstract String getParameterFormattedValue(String value);

    /**
     * Supplies the second format argument of the chart message on each successful redraw.
     */
    protected abstract String getChartMessageValue();

    protected abstract void updateComponents(ZoneIndicator indicator);

    /**
     * Called just before the parameter stub is inflated, while parameterStub is still in the
     * layout.
     */
    protected abstract void setParameterCurrentBoxOrientation();

    protected abstract void setForecastConfigurationIconState();

    /**
     * Called from loadComponents after the parameter view exists and before initChart.
     */
    protected abstract void requestData();

    /**
     * Layout inflated into parameterStub; subclasses may override it to use a different
     * current-value layout.
     */
    protected int getParameterLayoutResId() {
        return R.layout.parameter_layout;
    }

    @OnClick(R.id.configure_forecast_icon)
    protected void onConfigureForecastClicked() {
        Bundle args = new Bundle();
        args.putString("CURRENT_ZONE", currentZone);
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.FORECAST_SETTINGS, args);
    }

    @OnClick(R.id.know_more_button)
    protected void navigateToKnowMoreScreen() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CONFORT_KNOW_MORE, null);
    }

    /**
     * A ViewStub can be inflated only once, because inflating replaces it in its parent; this
     * method therefore suits the single call from loadComponents. The parameter view is looked up
     * through rootView afterwards, since it only exists once the stub is inflated.
     */
    private void inflateParameterView() {
        setParameterCurrentBoxOrientation();
        setForecastConfigurationIconState();
        parameterStub.setLayoutResource(getParameterLayoutResId());
        parameterStub.inflate();
        parameter = (TextView) rootView.findViewById(R.id.parameter);
    }

    protected void setChartMode(ChartMode chartMode) {
        this.chartMode = chartMode;
    }

    /**
     * Drops leading and trailing marker entries from the week, day and hour lists, keeping
     * interior markers so gaps stay in place. Values [-9999, 5, -9999, 7, -9999] give start 1 and
     * end 4, leaving [5, -9999, 7]. A list made only of markers is left whole, and an empty list
     * stays empty. The three lists must be non-null, and each is replaced by a subList view of the
     * list it had before.
     */
    protected void removeUselessData(ZoneIndicator zoneIndicator) {

        int weekCleanStart = getFirstNonValuePosition(zoneIndicator.getWeekList());
        int dayCleanStart = getFirstNonValuePosition(zoneIndicator.getDayList());
        int hourCleanStart = getFirstNonValuePosition(zoneIndicator.getHourList());
        int weekCleanEnd = getLastNonValuePosition(zoneIndicator.getWeekList());
        int dayCleanEnd = getLastNonValuePosition(zoneIndicator.getDayList());
        int hourCleanEnd = getLastNonValuePosition(zoneIndicator.getHourList());

        zoneIndicator.setWeekList(zoneIndicator.getWeekList().subList(weekCleanStart, weekCleanEnd));
        zoneIndicator.setDayList(zoneIndicator.getDayList().subList(dayCleanStart, dayCleanEnd));
        zoneIndicator.setHourList(zoneIndicator.getHourList().subList(hourCleanStart, hourCleanEnd));

    }

    /**
     * Index of the first value that is not the marker, or 0 when there is none or the list is
     * empty.
     */
    private <T extends ZoneIndicatorTime> int getFirstNonValuePosition(List<T> zoneIndicatorTimeList) {

        int firstPos = 0;

        for (int i = 0; i < zoneIndicatorTimeList.size(); i++) {

            if (zoneIndicatorTimeList.get(i).getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                firstPos = i;
                break;
            }
        }

        return firstPos;
    }

    /**
     * Exclusive end for subList: one past the last value that is not the marker. When there is no
     * such value, the starting size - 1 plus one yields the full size, so nothing is cut from the
     * end.
     */
    private <T extends ZoneIndicatorTime> int getLastNonValuePosition(List<T> zoneIndicatorTimeList) {

        int lastPos = zoneIndicatorTimeList.size() - 1;

        for (int i = (zoneIndicatorTimeList.size() - 1); i >= 0; i--) {

            if (zoneIndicatorTimeList.get(i).getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                lastPos = i;
                break;
            }
        }

        lastPos = lastPos + 1; //Adding plus one to avoid exclude some valid data of the list

        return lastPos;
    }

    /**
     * Sets up and shows the line chart, then fills the period selector. Granularity 1 keeps X
     * labels on whole indexes, which the formatter resolves through entryKeyLabelMap.
     */
    protected void initLineChart() {
        lineChart.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.GONE);

        lineChart.setLogEnabled(false);
        lineChart.setAutoScaleMinMaxEnabled(true);
        lineChart.setKeepPositionOnRotation(true);
        lineChart.setScaleEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setDescription(null);

        int chartLabelAndLinesColor = ContextCompat.getColor(getContext(), R.color.colorAppGrey);

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setAxisLineColor(chartLabelAndLinesColor);
        lineChart.getXAxis().setGridColor(chartLabelAndLinesColor);
        lineChart.getXAxis().setTextColor(chartLabelAndLinesColor);
        lineChart.getXAxis().setGranularity(1f);

        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return getChartXAxisFormattedValue(value);
            }
        });

        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setAxisLineColor(chartLabelAndLinesColor);
        lineChart.getAxisLeft().setTextColor(chartLabelAndLinesColor);
        // The true flag forces exactly RANGE_Y_VALUES labels between the axis minimum and maximum
        // instead of letting the library choose round steps.
        lineChart.getAxisLeft().setLabelCount(RANGE_Y_VALUES, true);
        lineChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        lineChart.getAxisRight().setEnabled(false);

        final List<String> chartModeList = new ArrayList<>();
        final Map<Integer, ChartMode> chartModeMap = new HashMap<>();

        ChartMode chartMode;
        // Builds the option labels in enum declaration order, together with a position-to-mode
        // map, so a selector position maps straight back to its ChartMode.
        for (int i = 0; i < ChartMode.values().length; i++) {
            chartMode = ChartMode.values()[i];
            chartModeList.add(getChartModeLabel(chartMode));
            chartModeMap.put(i, chartMode);
        }

        chartSelector.setOptions(chartModeList);
        chartSelector.setOnOptionSelectedListener(new OptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                // Selecting a period changes the mode and then rebuilds the line chart's entries,
                // labels, range and message.
                setChartMode(chartModeMap.get(position));
                updateLineChart();
            }
        });
    }

    /**
     * Same setup as initLineChart but for the bar chart, with the left axis starting at zero; the
     * selector listener redraws bars instead of lines.
     */
    protected void initBarChart() {
        lineChart.setVisibility(View.GONE);
        barChart.setVisibility(View.VISIBLE);

        barChart.setLogEnabled(false);
        barChart.setAutoScaleMinMaxEnabled(true);
        barChart.setKeepPositionOnRotation(true);
        barChart.setScaleEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.setDescription(null);
        barChart.setFitBars(false);

        int chartLabelAndLinesColor = ContextCompat.getColor(getContext(), R.color.colorAppGrey);

        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setAxisLineColor(chartLabelAndLinesColor);
        barChart.getXAxis().setGridColor(chartLabelAndLinesColor);
        barChart.getXAxis().setTextColor(chartLabelAndLinesColor);
        barChart.getXAxis().setGranularity(1f);

        barChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return getChartXAxisFormattedValue(value);
            }
        });

        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setAxisLineColor(chartLabelAndLinesColor);
        barChart.getAxisLeft().setTextColor(chartLabelAndLinesColor);

        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        barChart.getAxisRight().setEnabled(false);

        final List<String> chartModeList = new ArrayList<>();
        final Map<Integer, ChartMode> chartModeMap = new HashMap<>();

        ChartMode chartMode;
        for (int i = 0; i < ChartMode.values().length; i++) {
            chartMode = ChartMode.values()[i];
            chartModeList.add(getChartModeLabel(chartMode));
            chartModeMap.put(i, chartMode);
        }

        chartSelector.setOptions(chartModeList);
        chartSelector.setOnOptionSelectedListener(new OptionSelectedListener() {
            @Override
            public void onOptionSelected(int position) {
                setChartMode(chartModeMap.get(position));
                updateBarChart();
            }
        });
    }

    /**
     * Changes only the line chart's left axis, so it matches a screen set up with initLineChart;
     * the 6 forced labels then fall at steps of 8.
     */
    protected void configureTemperatureChart() {
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisLeft().setAxisMaximum((float) TEMPERATURE_MAX_Y_VALUE);
    }

    /**
     * Changes only the line chart's left axis; with 6 forced labels the steps are 20.
     */
    protected void configureHumidityChart() {
        lineChart.getAxisLeft().setAxisMinimum(0f);
        lineChart.getAxisLeft().setAxisMaximum((float) HUMIDITY_MAX_Y_VALUE);
    }

    /**
     * Changes only the bar chart's left axis.
     */
    protected void configureAirQualityChart() {
        //Axis labels are shown as whole numbers
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setAxisMaximum((float) AIR_QUALITY_MAX_Y_VALUE);
        barChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });
    }

    /**
     * Floors the axis value and looks up that slot's label, so 3.0 and 3.7 both show slot 3's
     * label. Any value with no entry in the map, such as one beyond the last slot, gets an empty
     * label.
     */
    private String getChartXAxisFormattedValue(float value) {
        int intVal = (int) Math.floor(value);
        if (entryKeyLabelMap.containsKey(intVal)) {
            return entryKeyLabelMap.get(intVal);
        }
        return "";
    }

    /**
     * Redraws the line chart for the current mode. Each non-empty segment from createEntryLists
     * becomes its own data set with the same colour and the left axis, so the line breaks wherever
     * a marker split the series. If no segment has entries, the chart's data and the message are
     * left as they were.
     */
    protected void updateLineChart() {

        if (indicator == null || getContext() == null)
            return;

        List<List<Entry>> entryLists = createEntryLists();
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

        int chartColor = ContextCompat.getColor(getContext(), R.color.colorChartsActiveLine);

        // i walks every segment while j counts only the data sets actually added, so the casts
        // below address the set just appended.
        int i = 0;
        int j = 0;
        for (; i < entryLists.size(); i++) {
            // Adjacent markers, or a marker in the first position, produce empty segments that are
            // skipped here.
            if (entryLists.get(i) != null && entryLists.get(i).size() != 0) {
                lineDataSets.add(new LineDataSet(entryLists.get(i), getString(R.string.air_quality_indicator_name)));
                ((LineDataSet) lineDataSets.get(j)).setAxisDependency(YAxis.AxisDependency.LEFT);
                ((LineDataSet) lineDataSets.get(j)).setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                ((LineDataSet) lineDataSets.get(j)).setCircleColor(chartColor);
                //The colour list only contains the chart colour
                LineDataSet lineDataSet = (LineDataSet) lineDataSets.get(j);
                lineDataSet.setColor(chartColor);
                j++;
            }
        }

        if (lineDataSets.size() > 0 && lineDataSets.get(0) != null) {

            LineData data = new LineData();
            for (i = 0; i < lineDataSets.size(); i++) {
                data.addDataSet(lineDataSets.get(i));
            }
            data.setDrawValues(false);
            // Together with setDrawValues(false), this keeps per-point value text off the chart.
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "";
                }
            });

            lineChart.setData(data);

            // Runs after setData, because the visible range and the view move are applied to the
            // newly set data.
            updateLineChartVisibleRange();

            updateChartMessage(chartMessageResId, getChartModeLabel(), getChartMessageValue());

        }
    }

    /**
     * Bar version of updateLineChart. Each non-empty segment is wrapped in a BarColorizer given
     * three colours in the order good, not recommended and bad, and is bound to the left axis.
     * Nothing changes on the chart when every segment is empty.
     */
    protected void updateBarChart() {

        if (indicator == null || getContext() == null)
            return;

        List<List<BarEntry>> barEntryLists = createBarEntryLists();
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();

        int i = 0;
        int j = 0;
        for (; i < barEntryLists.size(); i++) {
            if (barEntryLists.get(i) != null && barEntryLists.get(i).size() != 0) {
                BarColorizer barColorizer = new BarColorizer(barEntryLists.get(i), getString(R.string.air_quality_indicator_name));
                barColorizer.setColors(new int[]{
                        ContextCompat.getColor(getContext(), R.color.colorChartsGood),
                        ContextCompat.getColor(getContext(), R.color.colorChartsNotRecommended),
                        ContextCompat.getColor(getContext(), R.color.colorChartsBad)
                });

                barDataSets.add(barColorizer);
                ((BarDataSet) barDataSets.get(j)).setAxisDependency(YAxis.AxisDependency.LEFT);
                j++;
            }
        }

        if (barDataSets.size() > 0 && barDataSets.get(0) != null) {

            BarData data = new BarData();
            for (i = 0; i < barDataSets.size(); i++) {
                data.addDataSet(barDataSets.get(i));
            }
            data.setDrawValues(false);
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "";
                }
            });

            barChart.setData(data);

            updateBarChartVisibleRange(data);

            updateChartMessage(chartMessageResId, getChartModeLabel(), getChartMessageValue());

        }
    }

    /**
     * Splits the current period's list into segments of line entries at each marker, using the
     * list index as X. Values [3, 4, -9999, 6] give [[(0,3),(1,4)], [(3,6)]], while labels are
     * stored for all four indexes, so the marker keeps its slot on the axis. A null or empty list
     * leaves one empty segment and an empty label map.
     */
    private List<List<Entry>> createEntryLists() {

        List<List<Entry>> entryLists = new ArrayList<>();
        entryLists.add(new ArrayList<Entry>());

        // Cleared first so labels from a previously selected period cannot remain when the new
        // list is shorter.
        entryKeyLabelMap.clear();

        int i = 0;
        int j = 0;

        switch (chartMode) {

            case WEEKS_4:

                if (indicator.getWeekList() != null && !indicator.getWeekList().isEmpty()) {
                    ZoneIndicatorWeek weekItem;
                    for (; i < indicator.getWeekList().size(); i++) {
                        weekItem = indicator.getWeekList().get(i);
                        entryKeyLabelMap.put(i, weekItem.getLabel());
                        if (weekItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            entryLists.get(j).add(new Entry(i, weekItem.getValue()));
                        } else {
                            entryLists.add(new ArrayList<Entry>());
                            j++;
                        }
                    }
                }

                break;

            case DAYS_7:

                if (indicator.getDayList() != null && !indicator.getDayList().isEmpty()) {
                    ZoneIndicatorDay dayItem;
                    for (; i < indicator.getDayList().size(); i++) {
                        dayItem = indicator.getDayList().get(i);
                        entryKeyLabelMap.put(i, dayItem.getLabel());
                        if (dayItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            entryLists.get(j).add(new Entry(i, dayItem.getValue()));
                        } else {
                            entryLists.add(new ArrayList<Entry>());
                            j++;
                        }
                    }
                }

                break;

            // HOURS_6 also lands here, so it draws the same hour list as HOURS_24 and differs only
            // in visible range and label count.
            case HOURS_24:
            default:

                if (indicator.getHourList() != null && !indicator.getHourList().isEmpty()) {
                    ZoneIndicatorHour hourItem;
                    for (; i < indicator.getHourList().size(); i++) {
                        hourItem = indicator.getHourList().get(i);
                        entryKeyLabelMap.put(i, hourItem.getLabel());
                        if (hourItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            entryLists.get(j).add(new Entry(i, hourItem.getValue()));
                        } else {
                            entryLists.add(new ArrayList<Entry>());
                            j++;
                        }
                    }
                }

                break;
        }

        return entryLists;
    }

    /**
     * Same segmentation and label rebuild as createEntryLists, producing BarEntry objects for the
     * bar chart.
     */
    private List<List<BarEntry>> createBarEntryLists() {

        List<List<BarEntry>> barEntryLists = new ArrayList<>();
        barEntryLists.add(new ArrayList<BarEntry>());

        entryKeyLabelMap.clear();

        int i = 0;
        int j = 0;

        switch (chartMode) {

            case WEEKS_4:

                if (indicator.getWeekList() != null && !indicator.getWeekList().isEmpty()) {
                    ZoneIndicatorWeek weekItem;
                    for (; i < indicator.getWeekList().size(); i++) {
                        weekItem = indicator.getWeekList().get(i);
                        entryKeyLabelMap.put(i, weekItem.getLabel());
                        if (weekItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            barEntryLists.get(j).add(new BarEntry(i, weekItem.getValue()));
                        } else {
                            barEntryLists.add(new ArrayList<BarEntry>());
                            j++;
                        }
                    }
                }

                break;

            case DAYS_7:

                if (indicator.getDayList() != null && !indicator.getDayList().isEmpty()) {
                    ZoneIndicatorDay dayItem;
                    for (; i < indicator.getDayList().size(); i++) {
                        dayItem = indicator.getDayList().get(i);
                        entryKeyLabelMap.put(i, dayItem.getLabel());
                        if (dayItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            barEntryLists.get(j).add(new BarEntry(i, dayItem.getValue()));
                        } else {
                            barEntryLists.add(new ArrayList<BarEntry>());
                            j++;
                        }
                    }
                }

                break;

            case HOURS_24:
            default:

                if (indicator.getHourList() != null && !indicator.getHourList().isEmpty()) {
                    ZoneIndicatorHour hourItem;
                    for (; i < indicator.getHourList().size(); i++) {
                        hourItem = indicator.getHourList().get(i);
                        entryKeyLabelMap.put(i, hourItem.getLabel());
                        if (hourItem.getValue() != VALUE_NOT_SHOW_POINT_ON_CHART) {
                            barEntryLists.get(j).add(new BarEntry(i, hourItem.getValue()));
                        } else {
                            barEntryLists.add(new ArrayList<BarEntry>());
                            j++;
                        }
                    }
                }

                break;
        }

        return barEntryLists;
    }

    /**
     * Sizes the line chart's window from the slot count, markers included, and the per-period
     * limits. This runs only after at least one entry was drawn, so dataSize is at least 1. For
     * example, 30 hourly slots in 24-hour mode give 8 labels, a fixed 24-slot window and a move to
     * x = 6, which shows the final 24 slots.
     */
    private void updateLineChartVisibleRange() {

        int dataSize = entryKeyLabelMap.size();

        int labelCount;
        int maxVisibleXRange;
        switch (chartMode) {
            case HOURS_24:
                labelCount = HOURS_24_LABEL_COUNT;
                maxVisibleXRange = HOURS_24_RANGE_MAX_VALUE;
                break;
            case DAYS_7:
                labelCount = DAYS_7_LABEL_COUNT;
                maxVisibleXRange = DAYS_7_RANGE_MAX_VALUE;
                break;
            case WEEKS_4:
                labelCount = WEEKS_4_LABEL_COUNT;
                maxVisibleXRange = WEEKS_4_RANGE_MAX_VALUE;
                break;
            default:
                labelCount = HOURS_6_LABEL_COUNT;
                maxVisibleXRange = HOURS_6_RANGE_MAX_VALUE;
                break;
        }

        lineChart.getXAxis().setLabelCount(calculateLabelCount(dataSize, labelCount), false);
        // Passing the same value as minimum and maximum fixes the window width, so the user cannot
        // zoom it.
        lineChart.setVisibleXRange(calculateMaxVisibleXRange(dataSize, maxVisibleXRange), calculateMaxVisibleXRange(dataSize, maxVisibleXRange));

        if (dataSize > maxVisibleXRange) {

            // Only here is the dataset wider than the window, so a drag offset is set before
            // moving to the last window.
            lineChart.setDragOffsetX(calculateLineXRangeDragOffset(maxVisibleXRange));
            lineChart.moveViewToX((float) (dataSize - maxVisibleXRange));

        } else if (dataSize == 1) { // When there is only 1 item provided.

            // A single slot gets a fixed two-slot window moved to x = 1 with no drag offset,
            // instead of a zero-width range.
            lineChart.setVisibleXRange(2.0F, 2.0F);
            lineChart.moveViewToX(1.0F);
            lineChart.setDragOffsetX(0);

        } else {

            //Fewer entries than the visible range.
            lineChart.moveViewToX((float) (dataSize / 2));
            // Also taken when the slot count equals the maximum. The move above uses integer
            // halving, so 5 slots move to x = 2, and the offset here is the display width divided
            // by 12 times the slot count.
            lineChart.setDragOffsetX(calculateLineXRangeDragOffsetLowLabels(dataSize));

        }

        lineChart.invalidate();
    }

    /**
     * Sets the bar width for the period, allows dragging only when there are more slots than the
     * window, and moves to the last window in that case. Unlike the line chart, short or
     * single-slot data gets no special positioning.
     */
    private void updateBarChartVisibleRange(BarData data) {

        int dataSize = entryKeyLabelMap.size();

        int labelCount;
        int maxVisibleXRange;
        switch (chartMode) {
            case HOURS_24:
                labelCount = HOURS_24_LABEL_COUNT;
                maxVisibleXRange = HOURS_24_RANGE_MAX_VALUE;
                data.setBarWidth(HOURS_24_BAR_WIDTH);
                break;
            case DAYS_7:
                labelCount = DAYS_7_LABEL_COUNT;
                maxVisibleXRange = DAYS_7_RANGE_MAX_VALUE;
                data.setBarWidth(DAYS_7_BAR_WIDTH);
                break;
            case WEEKS_4:
                labelCount = WEEKS_4_LABEL_COUNT;
                maxVisibleXRange = WEEKS_4_RANGE_MAX_VALUE;
                data.setBarWidth(WEEKS_4_BAR_WIDTH);
                break;
            default:
                labelCount = HOURS_6_LABEL_COUNT;
                maxVisibleXRange = HOURS_6_RANGE_MAX_VALUE;
                data.setBarWidth(HOURS_6_BAR_WIDTH);
                break;
        }

        barChart.setDragEnabled(shouldUseDrag(dataSize, maxVisibleXRange));
        barChart.getXAxis().setLabelCount(calculateLabelCount(dataSize, labelCount), false);
        barChart.setVisibleXRange(calculateMaxVisibleXRange(dataSize, maxVisibleXRange), calculateMaxVisibleXRange(dataSize, maxVisibleXRange));

        if (dataSize > maxVisibleXRange) {
            barChart.setDragOffsetX(calculateBarXRangeDragOffset(maxVisibleXRange));
            barChart.moveViewToX((float) (dataSize - maxVisibleXRange));
        }

        barChart.invalidate();
    }

    /**
     * Integer division of the display width by the cube of the window size; on a 1080-pixel-wide
     * display this gives 5 for 6 hours, 3 for 7 days, 16 for 4 weeks and 0 for 24 hours.
     */
    private int calculateBarXRangeDragOffset(int maxVisibleXRange) {
        return (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / (maxVisibleXRange * maxVisibleXRange * maxVisibleXRange);
    }

    /**
     * Display width divided by six times the window size; 1080 pixels in 24-hour mode gives 1080 /
     * 144 = 7.
     */
    private int calculateLineXRangeDragOffset(int maxVisibleXRange) {
        return (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / (maxVisibleXRange * 6);
    }

    /**
     * Display width divided by twelve times the slot count; the caller reaches this only with at
     * least one slot, so the divisor is never zero.
     */
    private int calculateLineXRangeDragOffsetLowLabels(int dataSize) {
        return (getActivity().getWindowManager().getDefaultDisplay().getWidth()) / (dataSize * 12);
    }

    /**
     * Picks the status average that matches the selected period, HOURS_6 through the default
     * branch, and formats it with the subclass. A null status is formatted from an empty string.
     */
    protected String getAverage(ZoneIndicatorStatus currentIndicator) {

        if (currentIndicator == null) return getParameterFormattedValue("");

        switch (chartMode) {
            case HOURS_24:
                return getParameterFormattedValue(currentIndicator.get24HoursAverage());
            case DAYS_7:
                return getParameterFormattedValue(currentIndicator.get7DaysAverage());
            case WEEKS_4:
                return getParameterFormattedValue(currentIndicator.get4WeeksAverage());
            default:
                return getParameterFormattedValue(currentIndicator.get6HoursAverage());
        }
    }

    protected String getChartModeLabel() {
        return getChartModeLabel(chartMode);
    }

    /**
     * Labels for the selector options and the chart message; HOURS_6 takes the default branch.
     */
    private String getChartModeLabel(ChartMode chartMode) {
        switch (chartMode) {
            case HOURS_24:
                return getString(R.string.hours_24);
            case DAYS_7:
                return getString(R.string.days_7);
            case WEEKS_4:
                return getString(R.string.weeks_4);
            default:
                return getString(R.string.hours_6);
        }
    }

    /**
     * The formatted resource is parsed as HTML, so markup in the string resource is rendered as
     * styled text in the message.
     */
    private void updateChartMessage(int resId, String chartModeString, String chartMessageValue) {
        chartMessage.setText(Html.fromHtml(getString(resId, chartModeString, chartMessageValue)));
    }

    private boolean shouldUseDrag(int dataSize, int maxVisibleXRange) {
        return dataSize > maxVisibleXRange;
    }

    /**
     * The smaller of the slot count and the period's label cap, so 3 slots in 24-hour mode show 3
     * labels, not 8.
     */
    private int calculateLabelCount(int dataSize, int hoursLabelCount) {
        return (dataSize < hoursLabelCount) ? dataSize : hoursLabelCount;
    }

    /**
     * The smaller of the slot count and the period's window, so short data fills the chart instead
     * of sitting in a mostly empty window.
     */
    private int calculateMaxVisibleXRange(int dataSize, int maxVisibleXRange) {
        return (dataSize < maxVisibleXRange) ? dataSize : maxVisibleXRange;
    }

    /**
     * Declaration order sets the order and positions of the selector options built in
     * initLineChart and initBarChart.
     */
    public enum ChartMode {
        HOURS_6,
        HOURS_24,
        DAYS_7,
        WEEKS_4
    }

}
