/*
 * Binds the background container and next button from an inflated layout into
 * CameraWifiDirectGuideFragment's fields, which loadComponents then uses. unbind nulls them after
 * running the base class's binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraWifiDirectGuideFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraWifiDirectGuideFragment target;

  public CameraWifiDirectGuideFragment_ViewBinding(CameraWifiDirectGuideFragment target,
      View source) {
    super(target, source);
    this.target = target;

    // Throws if either id is missing or the view has another type, so the layout must hold both.
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", LinearLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraWifiDirectGuideFragment target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImage = null;
    target.btnNext = null;

    super.unbind();
  }
}
