/*
 * Humidity variant of the zone parameter detail screen: it fills the parent's header, icon, label
 * and chart hooks with humidity resources. requestData fetches the humidity indicator for
 * currentZone and trims it with the parent's removeUselessData. updateComponents then stores it in
 * indicator, shows the current average with a percent sign and redraws the line chart.
 * getChartMessageValue reads indicator, so it depends on updateComponents having run.
 */
package com.cysatro.android.mycontrol.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.HumidityResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ZoneIndicator;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;
import unnamed.Session;

// This is the Humidity Zone Details fragment containing the humidity parameter.
public class HumidityDetailFragment extends ZoneParameterDetailFragment {

    @Override
    public void initComponents() {
        super.initComponents();

        // The subheader uses the session service's description when one exists, and otherwise the
        // fixed humidity title.
        Service service = Session.getServiceById(68);
        if(service != null && service.getDescription() != null){
            setSubheaderLabel(service.getDescription());
        } else {
            setSubheaderLabel(R.string.humidity_service_title);
        }
        forecastIcon.setImageResource(R.drawable.icon_humidity);
        label.setText(R.string.hum_forecast_title);

    }

    @Override
    protected void initChart() {
        initLineChart();
    }

    @Override
    protected void requestData() {
        showProgress();
        // A response without humidity data leaves the screen as it was. An error shows its message
        // only when the error object is present.
        App.getDataSource().zoneApi.getHumidity(getActivity(), currentZone, new Listeners.ResponseListener<HumidityResponse>() {
            @Override
            public void onResponse(HumidityResponse humidityResponse) {
                hideProgress();
                if (humidityResponse != null && humidityResponse.getHumidity() != null) {
                    removeUselessData(humidityResponse.getHumidity());
                    updateComponents(humidityResponse.getHumidity());
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                if (error != null) {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }

    @Override
    protected void updateComponents(ZoneIndicator zoneIndicator) {
        if (zoneIndicator == null) {
            return;
        }
        // Stored so getChartMessageValue can read the status later.
        indicator = zoneIndicator;
        String currentAverage = "";
        // Resource for the chart message, set before the chart is redrawn below.
        chartMessageResId = R.string.forecast_light_no_data;
        // With no status the average stays empty, and getParameterFormattedValue turns that into
        // an empty string.
        if (zoneIndicator.getStatus() != null) {
            String average = zoneIndicator.getStatus().getCurrentAverage();
            currentAverage = average;
        }
        parameter.setText(getParameterFormattedValue(currentAverage));
        chartTitle.setText(R.string.hum_parameter_chart_title);
        configureHumidityChart();
        updateLineChart();
    }
    @Override
    protected String getParameterFormattedValue(String parameterValue){
        // For example "55" becomes "55%", while null or "" gives "" so no lone percent sign is
        // shown.
        if (TextUtils.isEmpty(parameterValue)) {
            return "";
        }
        return parameterValue + "%";
    }

    @Override
    protected void setParameterCurrentBoxOrientation(){
        parameterCurrentBox.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setForecastConfigurationIconState() {
        configureForecastIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getChartMessageValue() {
        // Uses the indicator stored by updateComponents and the parent's getAverage.
        return getAverage(indicator.getStatus());
    }
}
