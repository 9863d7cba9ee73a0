/*
 * Connects SchedulerFragment to its layout by binding the toggle and the list container. It routes
 * clicks on the toggle, the know-more view and the create button to the fragment's handlers.
 * unbind clears the two fields and the three listeners, then lets the base binding release its own
 * part.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class SchedulerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SchedulerFragment target;

  private View notifyCompoundButton;

  private View buttonContent;

  private View toastFrame;

  public SchedulerFragment_ViewBinding(final SchedulerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The toggle is both a bound field and a click source, so one view lookup feeds both.
    view = Utils.findRequiredView(source, R.id.notify_only_when_ko, "field 'notifyOnlyWhenKO' and method 'requestNotifyOnlyWhenKO'");
    target.notifyOnlyWhenKO = Utils.castView(view, R.id.notify_only_when_ko, "field 'notifyOnlyWhenKO'", CompoundButton.class);
    notifyCompoundButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestNotifyOnlyWhenKO();
      }
    });
    // Bound only as a field; the list container gets no click handler.
    target.scheduleListView = Utils.findRequiredViewAsType(source, R.id.schedule_list_view, "field 'scheduleListView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.scheduler_already_on_know_more, "method 'onKnowMoreButtonClicked'");
    buttonContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnowMoreButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_schedule_button, "method 'onCreateScheduleButtonClicked'");
    // Kept in toastFrame only so unbind can remove the create button's listener.
    toastFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateScheduleButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SchedulerFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notifyOnlyWhenKO = null;
    target.scheduleListView = null;

    // Detaching listeners stops late clicks from reaching a fragment whose fields are now null.
    notifyCompoundButton.setOnClickListener(null);
    notifyCompoundButton = null;
    buttonContent.setOnClickListener(null);
    buttonContent = null;
    toastFrame.setOnClickListener(null);
    toastFrame = null;

    super.unbind();
  }
}
