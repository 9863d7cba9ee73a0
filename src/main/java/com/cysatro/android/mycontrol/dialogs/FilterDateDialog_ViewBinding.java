/*
 * Butter Knife binding for FilterDateDialog: the parent binding wires the close button. This
 * binding then looks up both containers, both date buttons and the calendar, and routes the
 * select-date button to onDateSelected through a debouncing listener. unbind nulls those fields,
 * detaches the listener and then runs the parent unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriCalendar;

public class FilterDateDialog_ViewBinding extends FormDialog_ViewBinding {
  private FilterDateDialog target;

  private View selectDateView;

  public FilterDateDialog_ViewBinding(FilterDateDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if its id is absent, and the typed ones also throw on a wrong
    // view class, so the layout must supply all five views.
    target.filterContainer = Utils.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    target.calendarContainer = Utils.findRequiredView(source, R.id.calendar_container, "field 'calendarContainer'");
    target.filterStartDate = Utils.findRequiredViewAsType(source, R.id.filterStartDate, "field 'filterStartDate'", IconButton.class);
    target.filterEndDate = Utils.findRequiredViewAsType(source, R.id.filterEndDate, "field 'filterEndDate'", IconButton.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendar'", VeriCalendar.class);
    view = Utils.findRequiredView(source, R.id.selectDate, "method 'onDateSelected'");
    selectDateView = view;
    // Butter Knife's debouncing listener filters rapid repeat clicks, so a double tap does not run
    // onDateSelected twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateSelected();
      }
    });
  }

  @Override
  public void unbind() {
    FilterDateDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws rather than detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterContainer = null;
    target.calendarContainer = null;
    target.filterStartDate = null;
    target.filterEndDate = null;
    target.calendar = null;

    // Detaching the listener drops the reference to the dialog that the click handler captured.
    selectDateView.setOnClickListener(null);
    selectDateView = null;

    // The parent unbind runs last and removes the close button listener.
    super.unbind();
  }
}
