/*
 * Attaches and detaches AirQualityDetailFragment's status progress bar on top of the parent
 * binding. The constructor looks up status_progress in the source view as a required ProgressBar,
 * and unbind nulls it before the parent clears its own views.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class AirQualityDetailFragment_ViewBinding extends ZoneParameterDetailFragment_ViewBinding {
  private AirQualityDetailFragment target;

  public AirQualityDetailFragment_ViewBinding(AirQualityDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.statusProgress = Utils.findRequiredViewAsType(source, R.id.status_progress, "field 'statusProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AirQualityDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusProgress = null;

    super.unbind();
  }
}
