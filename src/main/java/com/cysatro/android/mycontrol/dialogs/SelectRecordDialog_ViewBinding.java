/*
 * Wires SelectRecordDialog to its layout. The three source icons and the camera option container
 * are looked up and cast by id, and close-icon taps go to onClose through a debouncing listener.
 * The class extends the InteractiveDialog binding, whose constructor runs first. unbind releases
 * this class's views before calling the parent's unbind. The source icons get their click handlers
 * in the dialog's setupViews, not here.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class SelectRecordDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private SelectRecordDialog target;

  /**
   * Kept so unbind can detach the listener it was given.
   */
  private View closeView;

  @UiThread
  public SelectRecordDialog_ViewBinding(SelectRecordDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_cloud_icon_view, "field 'mFromCloud'");
    target.mFromCloud = Utils.castView(view, R.id.iv_cloud_icon_view, "field 'mFromCloud'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_phone_icon_view, "field 'mFromPhone'");
    target.mFromPhone = Utils.castView(view, R.id.iv_phone_icon_view, "field 'mFromPhone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_camera_icon_view, "field 'mFromCamera'");
    target.mFromCamera = Utils.castView(view, R.id.iv_camera_icon_view, "field 'mFromCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lyt_camera_option, "field 'cameraOptLy'");
    target.cameraOptLy = Utils.castView(view, R.id.lyt_camera_option, "field 'cameraOptLy'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close_mDialog, "method 'onClose'");
    closeView = view;
    // The debouncing listener drops taps that arrive before it re-enables itself, so a rapid
    // double tap reaches onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    SelectRecordDialog target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFromCloud = null;
    target.mFromPhone = null;
    target.mFromCamera = null;
    target.cameraOptLy = null;

    // Removing the listener stops the close view from reaching the dialog after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
