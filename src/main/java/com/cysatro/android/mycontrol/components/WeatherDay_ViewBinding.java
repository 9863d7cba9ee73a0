/*
 * Connects a WeatherDay to its child views by id when constructed, and drops those references
 * again on unbind, which can succeed only once.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.cysatro.android.mycontrol.R;

public class WeatherDay_ViewBinding implements Unbinder {
  private WeatherDay target;

  public WeatherDay_ViewBinding(WeatherDay target, View source) {
    this.target = target;

    // Each lookup is required and typed, and the quoted field name identifies which field a failed
    // lookup was for.
    target.day = Utils.findRequiredViewAsType(source, R.id.weather_day_name, "field 'day'", TextView.class);
    target.forecastIcon = Utils.findRequiredViewAsType(source, R.id.weather_day_icon, "field 'forecastIcon'", ImageView.class);
    target.temperature = Utils.findRequiredViewAsType(source, R.id.weather_day_temperature, "field 'temperature'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherDay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // running again.
    this.target = null;

    target.day = null;
    target.forecastIcon = null;
    target.temperature = null;
  }
}
