/*
 * Binds views for ImageRequestDetailFragment. The constructor looks up the detector-name text and
 * the image list in the inflated source view, and routes clicks on the sort label to clickOnFilter
 * through a debouncing listener. unbind must run exactly once; it nulls the same fields and
 * releases the click listener before the base binding is cleared.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ImageRequestDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ImageRequestDetailFragment target;

  private View filterView;

  public ImageRequestDetailFragment_ViewBinding(final ImageRequestDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.detectorName = Utils.findRequiredViewAsType(source, R.id.detector_name, "field 'detectorName'", VeriTextView.class);
    target.list_imgs = Utils.findRequiredViewAsType(source, R.id.list_imgs, "field 'list_imgs'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sortLabel, "method 'clickOnFilter'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOnFilter(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageRequestDetailFragment target = this.target;
    // target is nulled just below, so a second unbind fails here rather than touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detectorName = null;
    target.list_imgs = null;

    // The listener is detached before the view reference is dropped so the view no longer keeps
    // the fragment reachable.
    filterView.setOnClickListener(null);
    filterView = null;

    super.unbind();
  }
}
