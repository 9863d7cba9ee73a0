/*
 * Binds the photo ListView of ImageRequestFragment from the inflated source view, and unbind
 * clears it once before releasing the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class ImageRequestFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ImageRequestFragment target;

  public ImageRequestFragment_ViewBinding(ImageRequestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.listfotos = Utils.findRequiredViewAsType(source, R.id.listfotos, "field 'listfotos'", ListView.class);
  }

  @Override
  public void unbind() {
    ImageRequestFragment target = this.target;
    // A repeated unbind throws because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listfotos = null;

    super.unbind();
  }
}
