/*
 * Fills VeriCameraCalendar's seven weekday header fields and its day grid field from the views
 * under source, and clears them again on unbind. Unlike the binding for VeriCalendar, it attaches
 * no click handlers.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

public class VeriCameraCalendar_ViewBinding implements Unbinder {
  private VeriCameraCalendar target;

  /**
   * source must already contain all eight ids; each lookup throws IllegalStateException, with the
   * quoted field name in its message, if a view is missing or has another type.
   */
  public VeriCameraCalendar_ViewBinding(VeriCameraCalendar target, View source) {
    this.target = target;

    target.mDay1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'mDay1'", VeriTextView.class);
    target.mDay2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'mDay2'", VeriTextView.class);
    target.mDay3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'mDay3'", VeriTextView.class);
    target.mDay4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'mDay4'", VeriTextView.class);
    target.mDay5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'mDay5'", VeriTextView.class);
    target.mDay6 = Utils.findRequiredViewAsType(source, R.id.day6, "field 'mDay6'", VeriTextView.class);
    target.mDay7 = Utils.findRequiredViewAsType(source, R.id.day7, "field 'mDay7'", VeriTextView.class);
    target.mCalendarGrid = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'mCalendarGrid'", VeriCalendarGridView.class);
  }

  @Override
  public void unbind() {
    VeriCameraCalendar target = this.target;
    // unbind may run only once: target is nulled before the fields are cleared, so a repeat call
    // throws instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the calendar object lives on.
    target.mDay1 = null;
    target.mDay2 = null;
    target.mDay3 = null;
    target.mDay4 = null;
    target.mDay5 = null;
    target.mDay6 = null;
    target.mDay7 = null;
    target.mCalendarGrid = null;
  }
}
