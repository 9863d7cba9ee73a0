/*
 * Fills ForecastSettingsFragment's two RangeSeekBar fields from the required temperatureSelector
 * and humiditySelector views, failing through Utils if either is absent. Both fields are cleared
 * in unbind before the base bindings are released.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.RangeSeekBar;

public class ForecastSettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ForecastSettingsFragment target;

  public ForecastSettingsFragment_ViewBinding(ForecastSettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.temperatureSelector = Utils.findRequiredViewAsType(source, R.id.temperatureSelector, "field 'temperatureSelector'", RangeSeekBar.class);
    target.humiditySelector = Utils.findRequiredViewAsType(source, R.id.humiditySelector, "field 'humiditySelector'", RangeSeekBar.class);
  }

  @Override
  public void unbind() {
    ForecastSettingsFragment target = this.target;
    // A null target means unbind has already run, so a repeated call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.temperatureSelector = null;
    target.humiditySelector = null;

    super.unbind();
  }
}
