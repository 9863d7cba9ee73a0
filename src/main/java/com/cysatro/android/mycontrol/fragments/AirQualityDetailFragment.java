/*
 * Shows a zone's air-quality detail screen. initComponents sets the subheader, icon and status
 * bar. requestData fetches the zone's air quality through the shared API client, and a non-null
 * payload goes through removeUselessData into updateComponents. updateComponents stores the
 * payload in the inherited indicator field, parses its current average into a status, and lets
 * updateIndicator colour and fill the progress bar from that status. getChartMessageValue later
 * reads the same indicator and picks the average message for the inherited chartMode, so it
 * depends on updateComponents having run first.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.AirQualityResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.Zone;
import com.cysatro.android.mycontrol.model.ZoneIndicator;
import com.cysatro.android.mycontrol.model.ZoneIndicatorStatus;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;
import unnamed.Session;

public class AirQualityDetailFragment extends ZoneParameterDetailFragment {
    /**
     * Fill levels for statusProgress, chosen by calculateStatusProgress: 100 for GOOD and for any
     * status other than MODERATE or BAD, 50 for MODERATE, and 10 for BAD.
     */
    private static final int PERCENTAGE_GOOD_AIR_QUALITY = 100;
    private static final int PERCENTAGE_MODERATE_AIR_QUALITY = 50;
    private static final int PERCENTAGE_BAD_AIR_QUALITY = 10;

    @BindView(R.id.status_progress)
    protected ProgressBar statusProgress;

    @Override
    protected int getParameterLayoutResId() {
        return R.layout.zap_airquality_chart_layout;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        // The description of session service 68 is preferred as the subheader, and the string
        // resource is used when the service or its description is missing.
        Service service = Session.getServiceById(68);
        if (service != null && service.getDescription() != null) {
            setSubheaderLabel(service.getDescription());
        } else {
            setSubheaderLabel(R.string.zap_airquality_title);
        }

        forecastIcon.setImageResource(R.drawable.zap_air_quality);
        label.setText(R.string.zap_current_status_capital);
        // The status bar is only made visible here; its drawable and fill are set later by
        // updateIndicator.
        statusProgress.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initChart() {
        initBarChart();
    }

    @Override
    protected void requestData() {
        showProgress();
        App.getDataSource().apiClient.requestAirQuality(getActivity(), currentZone, new Listeners.ResponseListener<AirQualityResponse>() {
            @Override
            public void onResponse(AirQualityResponse response) {
                // Progress is hidden first in both callbacks, so it never stays up after a reply.
                // A null response or a null air-quality payload then leaves the current display
                // untouched.
                hideProgress();
                if(response != null && response.getAirQuality() != null) {
                    removeUselessData(response.getAirQuality());
                    updateComponents(response.getAirQuality());
                }
            }
        } , new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                if(error != null) {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }

    @Override
    protected void updateComponents(final ZoneIndicator zoneIndicator) {
        // A null indicator returns before anything is stored, so indicator keeps the last value it
        // was given.
        if(zoneIndicator == null) {
            return;
        }
        indicator = zoneIndicator;
        chartMessageResId = R.string.zap_service_unable;

        // Status stays 0 when getStatus() is null (NullPointerException) or the average is not an
        // integer. Integer.parseInt(null) also throws NumberFormatException, so a missing average
        // ends the same way. Example: "3" gives 3, while "abc" or "" gives 0.
        int status = 0;

        try{
            status = Integer.parseInt(zoneIndicator.getStatus().getCurrentAverage());
        }catch (NullPointerException | NumberFormatException e){
            e.printStackTrace();
        }

        // The message text is null-guarded on its own, because the status object may be missing
        // even after the parse above has fallen back to 0.
        updateIndicator(Zone.AirQualityStatus.fromInt(status), zoneIndicator.getStatus() != null ? zoneIndicator.getStatus().getCurrentAverageMessage() : null);
        chartTitle.setText(R.string.zap_air_quality_levels);
        configureAirQualityChart();
        updateBarChart();
    }

    private void updateIndicator(Zone.AirQualityStatus airQualityStatus, String status) {
        // GOOD and BAD each get their own drawable. Every other status, including any value
        // fromInt returns besides those two, uses the moderate drawable, because the default label
        // matches regardless of where it sits.
        switch(airQualityStatus) {
            case GOOD:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_linear_progress_good));
                break;
            default:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_linear_progress_moderate));
                break;
            case BAD:
                statusProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.drawable_linear_progress_bad));
                break;
        }
        statusProgress.setProgress(calculateStatusProgress(airQualityStatus));
        // parameter shows the server's current-average message as it is, which may be null.
        parameter.setText(status);
    }

    @Override
    protected void setParameterCurrentBoxOrientation() {
        parameterCurrentBox.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void setForecastConfigurationIconState() {
        // GONE removes the configuration icon from the layout rather than only hiding it.
        configureForecastIcon.setVisibility(View.GONE);
    }

    @Override
    protected String getParameterFormattedValue(String value) {
        // Air-quality values are shown verbatim, with no unit or number formatting.
        return value;
    }

    @Override
    protected String getChartMessageValue() {
        return getAverageText();
    }

    /**
     * Reads the inherited indicator, so it assumes updateComponents has already stored one. A
     * missing status yields an empty string.
     */
    private String getAverageText() {
        String value;
        ZoneIndicatorStatus status = indicator.getStatus();
        if (status == null) {
            return "";
        }
        switch (chartMode) {
            case HOURS_24:
                value = status.get24HoursAverageMessage();
                break;
            case DAYS_7:
                value = status.get7DaysAverageMessage();
                break;
            case WEEKS_4:
                value = status.get4WeeksAverageMessage();
                break;
            // Any chart mode other than 24 hours, 7 days and 4 weeks falls back to the six-hour
            // message.
            default:
                value = status.get6HoursAverageMessage();
                break;
        }

        return value;
    }

    private int calculateStatusProgress(Zone.AirQualityStatus aqStatus){
        int percentage = 0;

        // The default label comes first but still matches only statuses other than MODERATE and
        // BAD. So GOOD returns 100, MODERATE 50 and BAD 10.
        switch(aqStatus) {
            default:
                percentage = PERCENTAGE_GOOD_AIR_QUALITY;
                break;
            case MODERATE:
                percentage = PERCENTAGE_MODERATE_AIR_QUALITY;
                break;
            case BAD:
                percentage = PERCENTAGE_BAD_AIR_QUALITY;
                break;
        }

        return percentage;
    }
}
