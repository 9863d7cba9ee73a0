/*
 * Shows a zone's temperature: the current average as a degree value, and its evolution on a line
 * chart. requestData fetches the temperature for the current zone, trims it with
 * removeUselessData, and passes it to updateComponents. updateComponents stores the indicator,
 * sets the texts and redraws the chart. The remaining overrides make the layout choices the parent
 * class asks for.
 */
package com.cysatro.android.mycontrol.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.TemperatureResponse;
import com.cysatro.android.mycontrol.model.ZoneIndicator;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;
import unnamed.Session;

public class TemperatureDetailFragment extends ZoneParameterDetailFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        // The subheader uses the description of session service 68, and falls back to a fixed
        // label when the service or its description is missing.
        Service service = Session.getServiceById(68);
        if (service != null && service.getDescription() != null) {
            setSubheaderLabel(service.getDescription());
        } else {
            setSubheaderLabel(R.string.temperature);
        }
        forecastIcon.setImageResource(R.drawable.scd_temp);
        label.setText(R.string.temperatures);
    }

    @Override
    protected void initChart() {
        initLineChart();
    }

    @Override
    protected void requestData() {
        showProgress();
        App.getDataSource().api.getTemperature(getActivity(), currentZone,  new Listeners.ResponseListener<TemperatureResponse>() {
            @Override
            public void onResponse(final TemperatureResponse response) {
                hideProgress();
                // A null response or temperature leaves the screen as it was; progress is already
                // hidden.
                if (response != null && response.getTemperature() != null) {
                    removeUselessData(response.getTemperature());
                    updateComponents(response.getTemperature());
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
    protected void updateComponents(final ZoneIndicator zoneIndicator) {
        if (zoneIndicator == null) {
            return;
        }

        indicator = zoneIndicator;

        chartMessageResId = R.string.Curr_Temp;

        // A missing status yields an empty string, which the formatter keeps empty rather than
        // showing a lone degree sign.
        String parameterValue = (zoneIndicator.getStatus() != null) ? zoneIndicator.getStatus().getCurrentAverage() : "";
        parameter.setText(getParameterFormattedValue(parameterValue));

        chartTitle.setText(R.string.temperature_evolution);

        configureTemperatureChart();
        updateLineChart();
    }

    @Override
    protected String getParameterFormattedValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            // Appends the ordinal sign, so 21.5 becomes 21.5º.
            return value + "\u00ba";
        }
    }

    @Override
    protected void setParameterCurrentBoxOrientation() {
        parameterCurrentBox.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setForecastConfigurationIconState() {
        configureForecastIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getChartMessageValue() {
        // Reads the indicator stored by updateComponents, so it must run after a response has
        // arrived.
        return getAverage(indicator.getStatus());
    }
}
