/*
 * Connects a VeriCalendar to its inflated layout. The constructor looks up the month title, seven
 * weekday headers and day grid by id and writes them into the target's fields, then makes the two
 * arrow views call moveToPreviousMonth and moveToNextMonth. unbind reverses this by clearing each
 * field and detaching both arrow listeners, and it may run only once per binding.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

public class VeriCalendar_ViewBinding implements Unbinder {
  private VeriCalendar target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View previousMonthView;

  private View nextMonthView;

  public VeriCalendar_ViewBinding(final VeriCalendar target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the quoted field, if the view is absent or
    // of another type, so source must contain every id used here.
    target.mMonthTitle = Utils.findRequiredViewAsType(source, R.id.month_label, "field 'mMonthTitle'", VeriTextView.class);
    target.mDay1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'mDay1'", VeriTextView.class);
    target.mDay2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'mDay2'", VeriTextView.class);
    target.mDay3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'mDay3'", VeriTextView.class);
    target.mDay4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'mDay4'", VeriTextView.class);
    target.mDay5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'mDay5'", VeriTextView.class);
    target.mDay6 = Utils.findRequiredViewAsType(source, R.id.day6, "field 'mDay6'", VeriTextView.class);
    target.mDay7 = Utils.findRequiredViewAsType(source, R.id.day7, "field 'mDay7'", VeriTextView.class);
    target.mCalendarGrid = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'mCalendarGrid'", VeriCalendarGridView.class);
    view = Utils.findRequiredView(source, R.id.month_left_arrow, "method 'moveToPreviousMonth'");
    previousMonthView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap moves the calendar one month rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.moveToPreviousMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.month_right_arrow, "method 'moveToNextMonth'");
    nextMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.moveToNextMonth();
      }
    });
  }

  @Override
  public void unbind() {
    VeriCalendar target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthTitle = null;
    target.mDay1 = null;
    target.mDay2 = null;
    target.mDay3 = null;
    target.mDay4 = null;
    target.mDay5 = null;
    target.mDay6 = null;
    target.mDay7 = null;
    target.mCalendarGrid = null;

    // Removing the listeners drops the anonymous classes that hold the calendar, so the arrow
    // views no longer reach it.
    previousMonthView.setOnClickListener(null);
    previousMonthView = null;
    nextMonthView.setOnClickListener(null);
    nextMonthView = null;
  }
}
