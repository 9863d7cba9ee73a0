/*
 * Connects MyMaintenancesFragment to its layout. The constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches debouncing click listeners that forward to the
 * fragment's four tap handlers. unbind reverses this: it nulls the fragment's fields, removes
 * those listeners, then calls the parent unbind. The four private view fields let unbind detach
 * the listeners after the fragment's own fields have been cleared.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.MyMaintenancesItemViewGroup;

public class MyMaintenancesFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Null after unbind, so a second unbind finds null and throws IllegalStateException.
     */
    private MyMaintenancesFragment fragment;

    private View addCalendarView;
    private View modifyAppointmentView;
    private View cancelAppointmentView;
    private View reopenAppointmentView;

    public MyMaintenancesFragment_ViewBinding(final MyMaintenancesFragment fragment, View source) {
        // The parent binding runs first here, and unbind calls the parent last, mirroring this
        // order.
        super(fragment, source);

        this.fragment = fragment;

        fragment.vErrorMant = Utils.findRequiredView(source, R.id.vError_mantenimiento, "field 'vErrorMant'");
        fragment.vMain = Utils.findRequiredView(source, R.id.v_main, "field 'vMain'");

        fragment.vgReason = Utils.findRequiredViewAsType(source, R.id.vg_item_reason, "field 'vgReason'", MyMaintenancesItemViewGroup.class);
        fragment.vgDate = Utils.findRequiredViewAsType(source, R.id.vg_item_date, "field 'vgDate'", MyMaintenancesItemViewGroup.class);
        fragment.vgHour = Utils.findRequiredViewAsType(source, R.id.vg_item_hour, "field 'vgHour'", MyMaintenancesItemViewGroup.class);
        fragment.vgDuration = Utils.findRequiredViewAsType(source, R.id.vg_item_duration, "field 'vgDuration'", MyMaintenancesItemViewGroup.class);
        // The add-to-calendar view is looked up once, cast to LinearLayout for the fragment field
        // and kept as a plain View for later listener removal; the description string names both
        // the field and the method for the lookup error message.
        View addCalendar = Utils.findRequiredView(source, R.id.vg_item_add_calendar, "field 'vgAddCalendar' and method 'goToCalendar'");
        fragment.vgAddCalendar = Utils.castView(addCalendar, R.id.vg_item_add_calendar, "field 'vgAddCalendar'", LinearLayout.class);
        addCalendarView = addCalendar;
        // Each tap reaches doClick, which calls the matching fragment handler; the other three
        // buttons follow the same pattern.
        addCalendar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.goToCalendar();
            }
        });

        View modifyAppointment = Utils.findRequiredView(source, R.id.appointment_modify, "field 'vModifyAppointment' and method 'modifyAppointment'");
        fragment.vModifyAppointment = modifyAppointment;
        modifyAppointmentView = modifyAppointment;
        modifyAppointment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.modifyAppointment();
            }
        });

        View cancelAppointment = Utils.findRequiredView(source, R.id.appointment_cancel, "field 'vCancelAppointment' and method 'cancelAppointment'");
        fragment.vCancelAppointment = cancelAppointment;
        cancelAppointmentView = cancelAppointment;
        cancelAppointment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.cancelAppointment();
            }
        });

        View reopenAppointment = Utils.findRequiredView(source, R.id.appointment_reopen, "field 'vReopenAppointment' and method 'reopenAppointment'");
        fragment.vReopenAppointment = reopenAppointment;
        reopenAppointmentView = reopenAppointment;
        reopenAppointment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.reopenAppointment();
            }
        });
    }

    @Override
    public void unbind() {
        MyMaintenancesFragment target = fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.vErrorMant = null;
        target.vMain = null;

        target.vgReason = null;
        target.vgDate = null;
        target.vgHour = null;
        target.vgDuration = null;
        target.vgAddCalendar = null;

        target.vModifyAppointment = null;
        target.vCancelAppointment = null;
        target.vReopenAppointment = null;

        // Clearing the listeners stops these views from keeping a reference to the fragment after
        // unbinding.
        addCalendarView.setOnClickListener(null);
        addCalendarView = null;
        modifyAppointmentView.setOnClickListener(null);
        modifyAppointmentView = null;
        cancelAppointmentView.setOnClickListener(null);
        cancelAppointmentView = null;
        reopenAppointmentView.setOnClickListener(null);
        reopenAppointmentView = null;
        super.unbind();
    }
}
