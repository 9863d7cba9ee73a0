/*
 * Assigns BillViewerFragment's PDF container, save icon and save bar from the layout, and connects
 * the save icon to onSave. Unbind clears the three fields and removes the click listener before
 * the base binding unbinds.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class BillViewerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BillViewerFragment fragment;

  /**
   * Holds the save icon so that unbind can remove its click listener.
   */
  private View saveView;

  public BillViewerFragment_ViewBinding(BillViewerFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.pdfView = Utils.findRequiredViewAsType(source, R.id.llPDFView, "field 'pdfView'", LinearLayout.class);
    View view;
    // A single lookup serves both the imageView field and the onSave click, and castView checks
    // that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.imgSave, "field 'imageView' and method 'onSave'");
    fragment.imageView = Utils.castView(view, R.id.imgSave, "field 'imageView'", ImageView.class);
    saveView = view;
    // A debouncing listener drops quick repeated taps, so one tap does not start several
    // downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onSave();
      }
    });
    fragment.mLinearSave = Utils.findRequiredViewAsType(source, R.id.lySave, "field 'mLinearSave'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BillViewerFragment fragment = this.fragment;
    // The first unbind nulls this.fragment, so calling unbind twice throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    this.fragment = null;

    fragment.pdfView = null;
    fragment.imageView = null;
    fragment.mLinearSave = null;

    saveView.setOnClickListener(null);
    saveView = null;

    super.unbind();
  }
}
