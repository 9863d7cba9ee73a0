/*
 * Lets the user choose a temperature range and a humidity range for a comfort zone, and keeps them
 * in sync with the forecast API. loadComponents reads the zone argument, sets up both
 * RangeSeekBars and their listeners, then fetches the stored limits, which set the last-selected
 * fields and the bar positions. Each accepted change is sent back at once by
 * sendNewForecastSettings, using the four last-selected fields that both listeners and the fetch
 * share. Both network calls first resolve the zone through checkValidZone and do nothing when none
 * is found.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.RangeSeekBar;
import com.cysatro.android.mycontrol.model.DdiLimitsResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;
import unnamed.StringHelper;
import unnamed.Session;

public class ForecastSettingsFragment extends BaseFragment {
    /**
     * Smallest allowed gap between the two temperature thumbs. The humidity gap below is 10.
     */
    private static final int LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE = 5;
    private static final int LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE = 10;
    private static final int MAX_TEMPERATURE = 35;
    private static final int MIN_TEMPERATURE = 5;
    private static final int MIN_HUMIDITY = 10;
    private static final int MAX_HUMIDITY = 80;

    @BindView(R.id.temperatureSelector)
    protected RangeSeekBar<Integer> temperatureSelector;
    @BindView(R.id.humiditySelector)
    protected RangeSeekBar<Integer> humiditySelector;
    /**
     * Last accepted range values, which start at the bar limits. The listeners fall back to them
     * when a move breaks the minimum gap, and they are the values that get sent.
     */
    private int lastSelectedMinTemperature = MIN_TEMPERATURE;
    private int lastSelectedMaxTemperature = MAX_TEMPERATURE;
    private int lastSelectedMinHumidity = MIN_HUMIDITY;
    private int lastSelectedMaxHumidity = MAX_HUMIDITY;
    /**
     * Zone sent with every request. It is set from the CURRENT_ZONE argument or, when that is
     * missing, from the service attributes in checkValidZone.
     */
    private String currentZone;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_forecast_settings;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        // Service id 68 also holds the zone attribute read by getZoneFromAttrs. When the service
        // or its description is missing, the comfort string is shown instead.
        Service serviceById = Session.getServiceById(68);
        if(serviceById!=null && serviceById.getDescription()!=null) {
           setSubheaderLabel(serviceById.getDescription());
        }else {
            setSubheaderLabel(R.string.comfort);
        }
    }

    @Override
    public void loadComponents() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("CURRENT_ZONE") != null) {
            currentZone = bundle.getString("CURRENT_ZONE");
        }

        temperatureSelector.setTextUnits(getString(R.string.ddi_label_celsius));
        temperatureSelector.setShowValueInCircle(true);
        temperatureSelector.setRange(MIN_TEMPERATURE, MAX_TEMPERATURE);

        temperatureSelector.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
                // Only allow the difference allowed if not, keep last position
                if (maxValue - minValue < LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE) {
                    // The Integer minValue is unboxed to compare with the int field. If the
                    // minimum moved, it is pushed back to max minus 5: with 15 to 25, dragging the
                    // minimum to 22 leaves a gap of 3, so the bar snaps to 20 to 25. If the
                    // maximum moved instead, it is pushed to min plus 5: dragging the maximum to
                    // 17 snaps the bar to 15 to 20.
                    if (!(minValue == lastSelectedMinTemperature)) {
                        bar.setSelectedMinValue(lastSelectedMaxTemperature - LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE);
                        bar.setSelectedMaxValue(lastSelectedMaxTemperature);
                        lastSelectedMinTemperature = lastSelectedMaxTemperature - LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE;
                    } else {
                        bar.setSelectedMinValue(lastSelectedMinTemperature);
                        bar.setSelectedMaxValue(lastSelectedMinTemperature + LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE);
                        lastSelectedMaxTemperature = lastSelectedMinTemperature + LIMIT_TEMPERATURE_SEEKBAR_DIFFERENCE;
                    }
                } else {
                    lastSelectedMinTemperature = minValue;
                    lastSelectedMaxTemperature = maxValue;
                }

                // The settings are sent on every change event, corrected ones included, so each
                // event issues a request.
                sendNewForecastSettings();
            }
        });

        humiditySelector.setTextUnits(getString(R.string.ddi_label_percentage));
        humiditySelector.setShowValueInCircle(true);
        humiditySelector.setRange(MIN_HUMIDITY, MAX_HUMIDITY);

        humiditySelector.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue) {
                // Only allow the difference allowed if not, keep last position
                if (maxValue - minValue < LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE) {
                    // Same rule as temperature, with a gap of 10. From 30 to 60, dragging the
                    // minimum to 55 snaps it to 50, and dragging the maximum to 35 snaps it to 40.
                    if (!(minValue == lastSelectedMinHumidity)) {
                        bar.setSelectedMinValue(lastSelectedMaxHumidity - LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE);
                        bar.setSelectedMaxValue(lastSelectedMaxHumidity);
                        lastSelectedMinHumidity = lastSelectedMaxHumidity - LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE;
                    } else {
                        bar.setSelectedMinValue(lastSelectedMinHumidity);
                        bar.setSelectedMaxValue(lastSelectedMinHumidity + LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE);
                        lastSelectedMaxHumidity = lastSelectedMinHumidity + LIMIT_HUMIDITY_SEEKBAR_DIFFERENCE;
                    }
                } else {
                    lastSelectedMinHumidity = minValue;
                    lastSelectedMaxHumidity = maxValue;
                }

                sendNewForecastSettings();
            }
        });

        // Runs last, once both bars have their ranges and listeners.
        requestForecastSettings();
    }

    private void requestForecastSettings() {
        if (!checkValidZone()) {
            return;
        }

        showProgress();

        App.getDataSource().forecastApi.getDdiLimits(getActivity(), currentZone, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                DdiLimitsResponse mDdiLimitsResponse = (DdiLimitsResponse) response;

                if (mDdiLimitsResponse != null) {
                    if (mDdiLimitsResponse.getDDILimits() != null) {
                        // The fields are updated together with the bars, so later gap corrections
                        // and sends start from the stored limits.
                        lastSelectedMinTemperature = mDdiLimitsResponse.getDDILimits().getTemperatureLimits().getMinTemperature();
                        lastSelectedMaxTemperature = mDdiLimitsResponse.getDDILimits().getTemperatureLimits().getMaxTemperature();
                        lastSelectedMinHumidity = mDdiLimitsResponse.getDDILimits().getHumidityLimits().getMinHumidity();
                        lastSelectedMaxHumidity = mDdiLimitsResponse.getDDILimits().getHumidityLimits().getMaxHumidity();

                        temperatureSelector.setSelectedMinValue(mDdiLimitsResponse.getDDILimits().getTemperatureLimits().getMinTemperature());
                        temperatureSelector.setSelectedMaxValue(mDdiLimitsResponse.getDDILimits().getTemperatureLimits().getMaxTemperature());

                        humiditySelector.setSelectedMinValue(mDdiLimitsResponse.getDDILimits().getHumidityLimits().getMinHumidity());
                        humiditySelector.setSelectedMaxValue(mDdiLimitsResponse.getDDILimits().getHumidityLimits().getMaxHumidity());
                    }
                }

                // Progress is hidden whether or not the response carried limits. A null response
                // leaves the defaults in place.
                hideProgress();
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // A null error falls back to the default error string.
                notifyMessage(error != null ? error.getErrorMessage() : getString(R.string.error_default));
                hideProgress();
            }
        });
    }

    private void sendNewForecastSettings() {
        if (!checkValidZone()) {
            return;
        }

        showProgress();

        // All four current values are sent together, so a humidity change also resends the
        // temperature range.
        App.getDataSource().forecastApi.setForecastSettings(getActivity(), currentZone,
                lastSelectedMinTemperature, lastSelectedMaxTemperature, lastSelectedMinHumidity, lastSelectedMaxHumidity,
                new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                hideProgress();
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                notifyMessage(error != null ? error.getErrorMessage() : getString(R.string.error_default));
                hideProgress();
            }
        });
    }

    /**
     * Returns true when a zone is known. An empty zone is filled from the service attributes and
     * stored in currentZone, so later calls skip the lookup. Returns false when the attributes are
     * absent or hold no zone.
     */
    private boolean checkValidZone() {
        if (StringHelper.isEmpty(currentZone)) {
            if (hasConfortAttrs()) {
                currentZone = getZoneFromAttrs();

                if (StringHelper.isEmpty(currentZone)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private boolean hasConfortAttrs() {
        // True only when the current installation has service 68 with a non-null attribute list
        // and a non-null attribute array.
        return Session.getCurrentInstallation() != null
                && Session.getCurrentInstallation().getServiceByIdService(68) != null
                && Session.getCurrentInstallation().getServiceByIdService(68).getSrvAttList() != null
                && Session.getCurrentInstallation().getServiceByIdService(68).getSrvAttList().getSrvAtt() != null;
    }

    private String getZoneFromAttrs() {
        // Returns the content of the first attribute named "zone", or null when no attribute has
        // that name, which checkValidZone treats as no zone.
        for (SrvAtt attrs : Session.getServiceById(68).getSrvAttList().getSrvAtt()) {
            if (attrs.getName().equals("zone")) {
                return attrs.getContent();
            }
        }

        return null;
    }
}
