/*
 * Binds DiyStartTutorialFragment's image and clickable layout from the inflated view and sends
 * debounced clicks on that layout to onNextClick. unbind clears both fields and the listener, and
 * it throws if called twice.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class DiyStartTutorialFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DiyStartTutorialFragment target;

  private View lyView;

  public DiyStartTutorialFragment_ViewBinding(final DiyStartTutorialFragment target, View source) {
    super(target, source);

    this.target = target;

    target.photodetectorIv = Utils.findRequiredViewAsType(source, R.id.photodetectorIv, "field 'photodetectorIv'", ImageView.class);
    View view;
    // One lookup serves both the ly field and the click handler, so the same view is cast, stored
    // and later cleared in unbind.
    view = Utils.findRequiredView(source, R.id.ly, "field 'ly' and method 'onNextClick'");
    target.ly = Utils.castView(view, R.id.ly, "field 'ly'", LinearLayout.class);
    lyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    DiyStartTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photodetectorIv = null;
    target.ly = null;

    lyView.setOnClickListener(null);
    lyView = null;

    super.unbind();
  }
}
