/*
 * Connects AlarmRecordFragment's list, timestamp, filter container and filter spinner to views of
 * the inflated layout, on top of the base fragment binding. The constructor looks up each id as a
 * required view of the expected type. unbind clears the target reference and all four fields
 * before the base clears its own. Calling unbind a second time throws IllegalStateException,
 * because target is already null by then.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class AlarmRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AlarmRecordFragment target;

  public AlarmRecordFragment_ViewBinding(AlarmRecordFragment target, View source) {
    super(target, source);

    this.target = target;

    target.list_not = Utils.findRequiredViewAsType(source, R.id.list_not, "field 'list_not'", ListView.class);
    target.updatedAt = Utils.findRequiredViewAsType(source, R.id.updated_at, "field 'updatedAt'", VeriTextView.class);
    target.filterContainer = Utils.findRequiredView(source, R.id.filter_not_container, "field 'filterContainer'");
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter_not, "field 'filterButton'", Spinner.class);
  }

  @Override
  public void unbind() {
    AlarmRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_not = null;
    target.updatedAt = null;
    target.filterContainer = null;
    target.filterButton = null;

    super.unbind();
  }
}
