/*
 * Binds KeysFragment's list field to the ListView with id lv_keys, failing if it is absent or of
 * another type. On unbind it clears that field before the base binding, and a second unbind
 * throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class KeysFragment_ViewBinding extends BaseFragment_ViewBinding {
  private KeysFragment target;

  @UiThread
  public KeysFragment_ViewBinding(KeysFragment target, View source) {
    super(target, source);

    this.target = target;

    target.listKeys = Utils.findRequiredViewAsType(source, R.id.lv_keys, "field 'listKeys'", ListView.class);
  }

  @Override
  public void unbind() {
    KeysFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listKeys = null;

    super.unbind();
  }
}
