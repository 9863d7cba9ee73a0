/*
 * Copies the view references of a WeatherView out of its inflated layout into the view's fields,
 * and clears them again on unbind. The constructor does every lookup at once from the source view.
 * unbind nulls the same eight fields and drops its own reference, so an instance can be unbound
 * only once.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class WeatherView_ViewBinding implements Unbinder {
  private WeatherView target;

  public WeatherView_ViewBinding(WeatherView target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the quoted field when the id is absent from
    // source, so a layout missing any of these ids cannot be bound.
    target.emptyData = Utils.findRequiredView(source, R.id.weather_empty_data, "field 'emptyData'");
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.location = Utils.findRequiredViewAsType(source, R.id.weather_location, "field 'location'", TextView.class);
    target.todayForecastLabel = Utils.findRequiredViewAsType(source, R.id.weather_today_label, "field 'todayForecastLabel'", TextView.class);
    target.todayForecastIcon = Utils.findRequiredViewAsType(source, R.id.weather_today_icon, "field 'todayForecastIcon'", ImageView.class);
    target.todayTemperature = Utils.findRequiredViewAsType(source, R.id.weather_today_temperature, "field 'todayTemperature'", TextView.class);
    target.todayHumidity = Utils.findRequiredViewAsType(source, R.id.weather_today_humidity, "field 'todayHumidity'", TextView.class);
    // nextDays is cast only to ViewGroup, so any container type in the layout satisfies it.
    target.nextDays = Utils.findRequiredViewAsType(source, R.id.weather_next_days, "field 'nextDays'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WeatherView target = this.target;
    // A second call finds target already null and throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyData = null;
    target.container = null;
    target.location = null;
    target.todayForecastLabel = null;
    target.todayForecastIcon = null;
    target.todayTemperature = null;
    target.todayHumidity = null;
    target.nextDays = null;
  }
}
