/*
 * Connects SetScheduleFragment to its layout with ButterKnife. The constructor looks up each bound
 * view by id, assigns it to the fragment's field, and attaches debounced click listeners that call
 * manageFormSubmit and manageCancelClick. The save and cancel views are kept so that unbind can
 * detach their listeners and drop every reference, after which the fragment's view fields are
 * null. unbind may be called only once per binding.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldDatesPicker;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldEditText;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldTimePicker;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldWeekdaysSelector;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldYesNo;

public class SetScheduleFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Becomes null once unbind has run; unbind uses this to reject a second call.
   */
  private SetScheduleFragment target;

  private View cancelButtonView;

  private View saveButtonView;

  public SetScheduleFragment_ViewBinding(final SetScheduleFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws, and the quoted text names the field in the
    // error message.
    target.activateButton = Utils.findRequiredViewAsType(source, R.id.activeButton, "field 'activateButton'", CompoundButton.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", ScheduleFieldEditText.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", ScheduleFieldYesNo.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", ScheduleFieldTimePicker.class);
    target.weekdays = Utils.findRequiredViewAsType(source, R.id.weekdays, "field 'weekdays'", ScheduleFieldWeekdaysSelector.class);
    target.dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'dates'", ScheduleFieldDatesPicker.class);
    target.preNotification = Utils.findRequiredViewAsType(source, R.id.preNotification, "field 'preNotification'", ScheduleFieldYesNo.class);
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'manageFormSubmit'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageFormSubmit();
      }
    });
    // Cancel has no field, only a listener, so its view is held solely so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'manageCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SetScheduleFragment target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateButton = null;
    target.name = null;
    target.type = null;
    target.time = null;
    target.weekdays = null;
    target.dates = null;
    target.preNotification = null;
    target.saveButton = null;

    // The listeners hold the fragment, so they are removed before the views are released.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    // The base binding is cleared last, after this class has cleared its own fields.
    super.unbind();
  }
}
