/*
 * Binds ConfortFragment's twelve fields and five click targets. The constructor looks up each view
 * and attaches DebouncingOnClickListeners. The three parameter views serve as both fields and
 * click targets, while the two navigation layouts are click targets only. unbind clears the
 * fields, detaches every listener through the retained views and then calls the superclass unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.WeatherView;
import com.cysatro.android.mycontrol.components.ZoneAirQualityParameter;
import com.cysatro.android.mycontrol.components.ZoneParameter;

public class ConfortFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ConfortFragment target;

  /**
   * view2 to view6 hold the clickable views (temperature, humidity, air quality, left layout,
   * right layout) so unbind can remove their listeners.
   */
  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  public ConfortFragment_ViewBinding(final ConfortFragment target, View source) {
    super(target, source);

    this.target = target;

    // This one local is reused for each clickable view before being copied into its numbered
    // field.
    View view;
    target.previousZone = Utils.findRequiredViewAsType(source, R.id.fragment_confort_parameter_zone_nav_left, "field 'previousZone'", ImageView.class);
    target.zoneTitle = Utils.findRequiredViewAsType(source, R.id.fragment_confort_parameter_zone_name, "field 'zoneTitle'", TextView.class);
    target.previousZoneTitle = Utils.findRequiredViewAsType(source, R.id.fragment_confort_parameter_zone_nav_left_title, "field 'previousZoneTitle'", TextView.class);
    target.previousZoneLine = Utils.findRequiredView(source, R.id.fragment_confort_parameter_zone_line_left_state, "field 'previousZoneLine'");
    target.nextZone = Utils.findRequiredViewAsType(source, R.id.fragment_confort_parameter_zone_right, "field 'nextZone'", ImageView.class);
    target.nextZoneTitle = Utils.findRequiredViewAsType(source, R.id.fragment_confort_parameter_zone_right_title, "field 'nextZoneTitle'", TextView.class);
    target.nextZoneLine = Utils.findRequiredView(source, R.id.fragment_confort_parameter_zone_line_right_state, "field 'nextZoneLine'");
    // When a view is both a bound field and a click target, findRequiredView fetches it once and
    // castView then checks its type. The description names both uses so a failure message shows
    // which one needs it.
    view = Utils.findRequiredView(source, R.id.fragment_confort_parameter_temperature, "field 'temperature' and method 'showTemperatureDetail'");
    target.temperature = Utils.castView(view, R.id.fragment_confort_parameter_temperature, "field 'temperature'", ZoneParameter.class);
    view2 = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap opens one detail screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTemperatureDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_confort_parameters_humidity, "field 'humidity' and method 'showHumidityDetail'");
    target.humidity = Utils.castView(view, R.id.fragment_confort_parameters_humidity, "field 'humidity'", ZoneParameter.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHumidityDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_confort_parameter_air_quality, "field 'airQuality' and method 'showAirQualityDetail'");
    target.airQuality = Utils.castView(view, R.id.fragment_confort_parameter_air_quality, "field 'airQuality'", ZoneAirQualityParameter.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAirQualityDetail();
      }
    });
    target.weather = Utils.findRequiredViewAsType(source, R.id.fragment_confort_weather_forecast, "field 'weather'", WeatherView.class);
    target.noData = Utils.findRequiredView(source, R.id.fragment_confort_parameters_no_data, "field 'noData'");
    // Zone navigation is wired to the enclosing _ly layouts rather than the arrow images, so taps
    // on the titles also count. These views are not stored in target fields.
    view = Utils.findRequiredView(source, R.id.fragment_confort_parameter_zone_nav_left_ly, "method 'navigateToPreviousHouse'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToPreviousHouse();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_confort_parameter_zone_right_ly, "method 'navigateToNextHouse'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToNextHouse();
      }
    });
  }

  @Override
  public void unbind() {
    ConfortFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previousZone = null;
    target.zoneTitle = null;
    target.previousZoneTitle = null;
    target.previousZoneLine = null;
    target.nextZone = null;
    target.nextZoneTitle = null;
    target.nextZoneLine = null;
    target.temperature = null;
    target.humidity = null;
    target.airQuality = null;
    target.weather = null;
    target.noData = null;

    // Detaching the listeners releases the anonymous classes that capture target.
    view2.setOnClickListener(null);
    this.view2 = null;
    view3.setOnClickListener(null);
    this.view3 = null;
    view4.setOnClickListener(null);
    this.view4 = null;
    view5.setOnClickListener(null);
    this.view5 = null;
    view6.setOnClickListener(null);
    this.view6 = null;

    super.unbind();
  }
}
