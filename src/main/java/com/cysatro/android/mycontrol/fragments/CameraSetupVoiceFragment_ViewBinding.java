/*
 * Binds mVoiceListView from the list_voice view when constructed. Unbind clears that view before
 * the base class unbinds, and a second unbind throws IllegalStateException.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraSetupVoiceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraSetupVoiceFragment target;

  public CameraSetupVoiceFragment_ViewBinding(CameraSetupVoiceFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mVoiceListView = Utils.findRequiredViewAsType(source, R.id.list_voice, "field 'mVoiceListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CameraSetupVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target makes any repeated unbind fail at the check above.
    this.target = null;

    target.mVoiceListView = null;

    super.unbind();
  }
}
