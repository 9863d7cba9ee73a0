/*
 * Looks up KeyRecordFragment's notification list, key-name text and filter spinner by id and
 * assigns them to its fields, failing if a view is missing or of the wrong type. unbind nulls
 * those fields and then releases the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class KeyRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private KeyRecordFragment target;

  @UiThread
  public KeyRecordFragment_ViewBinding(KeyRecordFragment target, View source) {
    super(target, source);

    this.target = target;

    target.list_not = Utils.findRequiredViewAsType(source, R.id.list_not, "field 'list_not'", ListView.class);
    target.key_name = Utils.findRequiredViewAsType(source, R.id.key_name, "field 'key_name'", TextView.class);
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filterButton, "field 'filterButton'", Spinner.class);
  }

  @Override
  public void unbind() {
    KeyRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what makes a second unbind throw.
    this.target = null;

    target.list_not = null;
    target.key_name = null;
    target.filterButton = null;

    super.unbind();
  }
}
