/*
 * Extends the zone parameter binding with the air-quality progress bar. The parent constructor
 * binds icon, title and parameter first, and then statusProgress is looked up in the same source
 * view.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;
import com.cysatro.android.mycontrol.R;

public class ZoneAirQualityParameter_ViewBinding extends ZoneParameter_ViewBinding {
  private ZoneAirQualityParameter target;

  public ZoneAirQualityParameter_ViewBinding(ZoneAirQualityParameter target, View source) {
    super(target, source);

    this.target = target;

    target.statusProgress = Utils.findRequiredViewAsType(source, R.id.zone_status_progress, "field 'statusProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ZoneAirQualityParameter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusProgress = null;

    // The parent's unbind clears the base fields and applies its own once-only check to its
    // separate target reference.
    super.unbind();
  }
}
