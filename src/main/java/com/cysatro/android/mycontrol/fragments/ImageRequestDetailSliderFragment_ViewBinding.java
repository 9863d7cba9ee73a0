/*
 * Binds views for ImageRequestDetailSliderFragment. The constructor fills the pager, the date,
 * hour and position labels, and the detector-name field from the inflated source view, and routes
 * play/pause clicks to pauseClick through a debouncing listener. unbind must run exactly once; it
 * nulls those fields, detaches the click listener and then clears the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ImageRequestDetailSliderFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ImageRequestDetailSliderFragment target;

  private View pauseView;

  public ImageRequestDetailSliderFragment_ViewBinding(final ImageRequestDetailSliderFragment target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'viewPager'", ViewPager.class);
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateLabel'", VeriTextView.class);
    target.hourLabel = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hourLabel'", VeriTextView.class);
    target.posLabel = Utils.findRequiredViewAsType(source, R.id.pos, "field 'posLabel'", VeriTextView.class);
    target.detectorName = Utils.findRequiredViewAsType(source, R.id.detectorname, "field 'detectorName'", VeriTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.playpause, "method 'pauseClick'");
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pauseClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageRequestDetailSliderFragment target = this.target;
    // Guards against a second unbind, because target is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.dateLabel = null;
    target.hourLabel = null;
    target.posLabel = null;
    target.detectorName = null;

    // Removing the listener stops later clicks from reaching a fragment whose views are already
    // null.
    pauseView.setOnClickListener(null);
    pauseView = null;

    super.unbind();
  }
}
