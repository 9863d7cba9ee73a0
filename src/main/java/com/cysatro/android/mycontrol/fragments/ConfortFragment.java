/*
 * Shows temperature, humidity, air quality and a forecast for one zone, and lets the user step to
 * neighbouring zones or open a detail screen per parameter. loadComponents looks for the "zone"
 * attribute of service 68 in Session and requests that zone's Ddi from the data source. A
 * successful response is stored in currentZoneDdi, which then drives the title, the arrows, the
 * readings and the forecast. Previous and next taps re-request using the zone ids held there, and
 * detail taps pass its zone id under CURRENT_ZONE. Failure paths show the no-data view and disable
 * the three parameter views.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.WeatherView;
import com.cysatro.android.mycontrol.components.ZoneAirQualityParameter;
import com.cysatro.android.mycontrol.components.ZoneParameter;
import com.cysatro.android.mycontrol.model.Ddi;
import com.cysatro.android.mycontrol.model.DdiResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.model.Status;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.LifecycleStateKt;
import unnamed.Session;
import unnamed.StringHelper;

public class ConfortFragment extends BaseFragment {

    private static final String TAG = ConfortFragment.class.getSimpleName();
    private static final String ZONE = "zone";
    /**
     * The argument key under which navigateToZoneParameterDetails passes the current zone id.
     */
    public static final String CURRENT_ZONE = "CURRENT_ZONE";

    @BindView(R.id.fragment_confort_parameter_zone_nav_left)
    protected ImageView previousZone;
    @BindView(R.id.fragment_confort_parameter_zone_right)
    protected ImageView nextZone;
    @BindView(R.id.fragment_confort_parameter_temperature)
    protected ZoneParameter temperature;
    @BindView(R.id.fragment_confort_parameters_humidity)
    protected ZoneParameter humidity;
    @BindView(R.id.fragment_confort_parameter_air_quality)
    protected ZoneAirQualityParameter airQuality;
    @BindView(R.id.fragment_confort_parameter_zone_name)
    protected TextView zoneTitle;
    @BindView(R.id.fragment_confort_parameter_zone_nav_left_title)
    protected TextView previousZoneTitle;
    @BindView(R.id.fragment_confort_parameter_zone_right_title)
    protected TextView nextZoneTitle;
    @BindView(R.id.fragment_confort_parameter_zone_line_left_state)
    protected View previousZoneLine;
    @BindView(R.id.fragment_confort_parameter_zone_line_right_state)
    protected View nextZoneLine;
    @BindView(R.id.fragment_confort_weather_forecast)
    protected WeatherView weather;
    @BindView(R.id.fragment_confort_parameters_no_data)
    protected View noData;

    /**
     * This is null until the first successful response and is replaced only on success, so a
     * failed request keeps the previous zone. The navigation handlers check it for null.
     */
    private Ddi currentZoneDdi;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_confort;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // noData starts hidden; updateStatus(null) shows it when data is missing.
        noData.setVisibility(View.GONE);
        Service confort = Session.getServiceById(68);
        int subheaderR = R.string.installation_confort;
        // The service description becomes the subheader when present, otherwise the
        // R.string.installation_confort text is used.
        if (confort != null && confort.getDescription() != null) {
            this.setSubheaderLabel(confort.getDescription());
        } else {
            this.setSubheaderLabel(subheaderR);
        }
    }

    @Override
    public void loadComponents() {
        initView();
    }

    private void initView() {
        try {
            // The first attribute named "zone" wins, and returning skips the error message even
            // when its content is empty and no request is made. A missing service, attribute list
            // or attribute name throws here, which leads to the no-data state and then the error
            // message.
            for (SrvAtt srvAtt : Session.getServiceById(68).getSrvAttList().getSrvAtt()) {
                if (srvAtt.getName().equals(ZONE)) {
                    requestConfortZoneDetails(srvAtt.getContent());
                    return;
                }
            }
        } catch (NullPointerException npe) {
            updateStatus(null);
            weather.showForecast(null);
            npe.getMessage();
        }
        this.notifyMessage(getString(R.string.confort_zone_error));
    }

    private void initZoneComponents() {
        // A null alias leaves the previous title text in place.
        if (this.currentZoneDdi.getAlias() != null) {
            this.zoneTitle.setText(currentZoneDdi.getAlias());
        }
        updateNavigationArrowsVisibility();
        updateStatus(currentZoneDdi.getStatus());
        weather.showForecast(currentZoneDdi.getForecast());
    }

    private void updateNavigationArrowsVisibility() {

        // An arrow and its line are shown only when the neighbouring zone id is non-empty.
        // INVISIBLE keeps their layout space.
        if (!StringHelper.isNullOrEmpty(this.currentZoneDdi.getPreviousZone())) {
            previousZone.setVisibility(View.VISIBLE);
            previousZoneLine.setVisibility(View.VISIBLE);
        } else {
            previousZone.setVisibility(View.INVISIBLE);
            previousZoneLine.setVisibility(View.INVISIBLE);
        }

        if (!StringHelper.isNullOrEmpty(this.currentZoneDdi.getNextZone())) {
            nextZone.setVisibility(View.VISIBLE);
            nextZoneLine.setVisibility(View.VISIBLE);
        } else {
            nextZone.setVisibility(View.INVISIBLE);
            nextZoneLine.setVisibility(View.INVISIBLE);
        }

        // A null alias keeps the earlier text.
        if (this.currentZoneDdi.getPreviousAlias() != null) {
            previousZoneTitle.setText(this.currentZoneDdi.getPreviousAlias());
        }

        if (this.currentZoneDdi.getNextAlias() != null) {
            nextZoneTitle.setText(this.currentZoneDdi.getNextAlias());
        }
    }

    private void updateStatus(Status status) {
        // A null status always produces the no-data state, whatever the lifecycle state.
        if (status == null) {
            noData.setVisibility(View.VISIBLE);
            temperature.setEnabled(false);
            humidity.setEnabled(false);
            airQuality.setEnabled(false);
            return;
        }

        // A non-null status is applied only while the lifecycle is active.
        if (!LifecycleStateKt.isActive(getLifecycle())) {
            return;
        }

        noData.setVisibility(View.GONE);
        try {
            // Each value is joined with a unit string resource. getString throws
            // IllegalStateException when the fragment is detached, which is caught here.
            temperature.setParameterValue(status.getTemperature() + getString(R.string.comfort_celsius));
            humidity.setParameterValue(status.getHumidity() + getString(R.string.comfort_humidity_units));
            airQuality.setAirQuality(status.getAirQualityStatus(), status.getAirQualityMessage());
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    private void requestConfortZoneDetails(final String zoneId) {

        // An empty or null id returns before the progress indicator is shown, so no request is
        // made.
        if (StringHelper.isNullOrEmpty(zoneId)) {
            return;
        }
        this.showProgress();


        Listeners.ResponseListener<DdiResponse> responseListener = new Listeners.ResponseListener<DdiResponse>() {
            @Override
            public void onResponse(DdiResponse response) {
                // A null response or a missing Ddi shows the response message, or a fallback when
                // the response is null, and switches to no data. currentZoneDdi stays unchanged.
                if (response != null && response.getDdi() != null) {
                    ConfortFragment.this.currentZoneDdi = response.getDdi();
                    initZoneComponents();
                } else {
                    ConfortFragment.this.notifyMessage(response != null ? response.getMessage() : getString(R.string.confort_zone_error));
                    updateStatus(null);
                    weather.showForecast(null);
                }
                ConfortFragment.this.hideProgress();
            }
        };

        Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // Errors hide progress and show the no-data state just like an empty response.
                ConfortFragment.this.notifyMessage(error != null ? error.getErrorMessage() : getString(R.string.confort_zone_error));
                ConfortFragment.this.hideProgress();
                updateStatus(null);
                weather.showForecast(null);
            }
        };

        // The callbacks run later, and both paths end by hiding the progress indicator.
        App.getDataSource().confortService.ddi(getActivity(), zoneId, responseListener, errorListener);

    }

    private void navigateToZoneParameterDetails(ViewFactory.ViewId viewId) {
        Bundle args = new Bundle();
        // Without a loaded zone, navigation still happens with an empty bundle.
        if (this.currentZoneDdi != null) {
            args.putString(CURRENT_ZONE, currentZoneDdi.getZone());
        }
        AppNavigator.navigateWithBackStack(getActivity(), viewId, args);
    }

    @OnClick(R.id.fragment_confort_parameter_zone_nav_left_ly)
    protected void navigateToPreviousHouse() {
        if (this.currentZoneDdi != null) {
            // An empty previous-zone id is dropped by the guard in requestConfortZoneDetails.
            this.requestConfortZoneDetails(currentZoneDdi.getPreviousZone());
        }
    }

    @OnClick(R.id.fragment_confort_parameter_zone_right_ly)
    protected void navigateToNextHouse() {
        if (this.currentZoneDdi != null) {
            this.requestConfortZoneDetails(currentZoneDdi.getNextZone());
        }
    }

    @OnClick(R.id.fragment_confort_parameter_temperature)
    protected void showTemperatureDetail() {
        navigateToZoneParameterDetails(ViewFactory.ViewId.TEMPERATURE_DETAIL);
    }

    @OnClick(R.id.fragment_confort_parameters_humidity)
    protected void showHumidityDetail() {
        navigateToZoneParameterDetails(ViewFactory.ViewId.HUMIDITY_DETAIL);
    }

    @OnClick(R.id.fragment_confort_parameter_air_quality)
    protected void showAirQualityDetail() {
        navigateToZoneParameterDetails(ViewFactory.ViewId.AIR_QUALITY_DETAIL);
    }
}
