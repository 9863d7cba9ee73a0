/*
 * Wires CreateEditAlertFragment to its layout. The constructor finds each required view under
 * source by id, casts it and stores it in the fragment's field, and attaches debounced click
 * listeners that call onOKClick, onAlertShow, onTimerPicker and onCancelClick. It keeps the
 * clicked views so that unbind can detach their listeners. unbind then clears every field the
 * constructor set and defers to the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CreateEditAlertFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; unbind uses this to refuse a second call.
   */
  private CreateEditAlertFragment target;

  /**
   * Kept only so that unbind can remove the listener from each clickable view.
   */
  private View okButtonView;

  private View editAlarmView;

  private View editHourView;

  private View cancelButtonView;

  public CreateEditAlertFragment_ViewBinding(final CreateEditAlertFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must hold every one of these views.
    target.mActivateSwitch = Utils.findRequiredViewAsType(source, R.id.activate_switch_control, "field 'mActivateSwitch'", VeriSwitch.class);
    target.mAlertNameEditText = Utils.findRequiredViewAsType(source, R.id.alert_name_edit_text, "field 'mAlertNameEditText'", VeriEditText.class);
    target.mDay1CheckBox = Utils.findRequiredViewAsType(source, R.id.day1_check_box, "field 'mDay1CheckBox'", VeriCheckBox.class);
    target.mDay2CheckBox = Utils.findRequiredViewAsType(source, R.id.day2_check_box, "field 'mDay2CheckBox'", VeriCheckBox.class);
    target.mDay3CheckBox = Utils.findRequiredViewAsType(source, R.id.day3_check_box, "field 'mDay3CheckBox'", VeriCheckBox.class);
    target.mDay4CheckBox = Utils.findRequiredViewAsType(source, R.id.day4_check_box, "field 'mDay4CheckBox'", VeriCheckBox.class);
    target.mDay5CheckBox = Utils.findRequiredViewAsType(source, R.id.day5_check_box, "field 'mDay5CheckBox'", VeriCheckBox.class);
    target.mDay6CheckBox = Utils.findRequiredViewAsType(source, R.id.day6_check_box, "field 'mDay6CheckBox'", VeriCheckBox.class);
    target.mDay7CheckBox = Utils.findRequiredViewAsType(source, R.id.day7_check_box, "field 'mDay7CheckBox'", VeriCheckBox.class);
    target.mStartDate = Utils.findRequiredViewAsType(source, R.id.start_date_text_view, "field 'mStartDate'", IconButton.class);
    target.mEndDate = Utils.findRequiredViewAsType(source, R.id.end_date_text_view, "field 'mEndDate'", IconButton.class);
    // A view that is both a field and a click target is found once and then cast, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'mOKButton' and method 'onOKClick'");
    target.mOKButton = Utils.castView(view, R.id.ok_button, "field 'mOKButton'", VeriTextView.class);
    okButtonView = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap does
    // not call onOKClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_alarm_spinner, "field 'mEditAlarm' and method 'onAlertShow'");
    target.mEditAlarm = Utils.castView(view, R.id.select_alarm_spinner, "field 'mEditAlarm'", IconButton.class);
    editAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlertShow();
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner_alarm, "field 'spinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.select_hour, "field 'mEditHour' and method 'onTimerPicker'");
    target.mEditHour = Utils.castView(view, R.id.select_hour, "field 'mEditHour'", IconButton.class);
    editHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimerPicker();
      }
    });
    // The cancel button fills no field; only its click is wired.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateEditAlertFragment target = this.target;
    // A second unbind throws instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so that the fragment holds no views after unbinding.
    target.mActivateSwitch = null;
    target.mAlertNameEditText = null;
    target.mDay1CheckBox = null;
    target.mDay2CheckBox = null;
    target.mDay3CheckBox = null;
    target.mDay4CheckBox = null;
    target.mDay5CheckBox = null;
    target.mDay6CheckBox = null;
    target.mDay7CheckBox = null;
    target.mStartDate = null;
    target.mEndDate = null;
    target.mOKButton = null;
    target.mEditAlarm = null;
    target.spinner = null;
    target.mEditHour = null;

    // Listeners are removed so that the views no longer reference the fragment.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    editAlarmView.setOnClickListener(null);
    editAlarmView = null;
    editHourView.setOnClickListener(null);
    editHourView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    // The base binding is released last, after this class has dropped its own references.
    super.unbind();
  }
}
