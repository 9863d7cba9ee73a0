/*
 * Binds CameraEventSdFragment's calendar grid, month label, event type button, previous and next
 * month arrows, and the two selected-day layouts to its fields. unbind sets all of them back to
 * null.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

public class CameraEventSdFragment_ViewBinding extends BaseFragment_ViewBinding {
    private CameraEventSdFragment fragment;

    /**
     * The superclass binding runs first, then each view is looked up by id. A missing id or a
     * wrong type makes the lookup throw, leaving the fragment only partly bound.
     */
    public CameraEventSdFragment_ViewBinding(CameraEventSdFragment fragment, View source) {
        super(fragment, source);

        this.fragment = fragment;
        fragment.mCalendarGridView = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'mCalendarGridView'", VeriCalendarGridView.class);
        fragment.mMonthTextView = Utils.findRequiredViewAsType(source, R.id.tvSelectedMonth, "field 'mMonthTextView'", VeriTextView.class);
        fragment.typeButton = Utils.findRequiredViewAsType(source, R.id.casdfragment_eventTypeButton, "field 'typeButton'", Button.class);
        // The month arrows are bound as ImageView, so the layout needs image views there, not
        // buttons.
        fragment.movePrevMonthImageButton = Utils.findRequiredViewAsType(source, R.id.casdfragment_movePrevMonth_ImageButton, "field 'movePrevMonthImageButton'", ImageView.class);
        fragment.moveNextMonthImageButton = Utils.findRequiredViewAsType(source, R.id.casdfragment_moveNextMonth_ImageButton, "field 'moveNextMonthImageButton'", ImageView.class);

        fragment.selectDayInfo = Utils.findRequiredViewAsType(source, R.id.select_day_info, "field 'selectDayInfo'", LinearLayout.class);
        fragment.selectDayEvent = Utils.findRequiredViewAsType(source, R.id.select_day_event, "field 'selectDayEvent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // A null back-reference means unbind has already run, so a second call throws. Otherwise
        // all seven fields are cleared before the superclass unbinds.
        CameraEventSdFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.mCalendarGridView = null;
        fragment.mMonthTextView = null;
        fragment.typeButton = null;
        fragment.movePrevMonthImageButton = null;
        fragment.moveNextMonthImageButton = null;
        fragment.selectDayInfo = null;
        fragment.selectDayEvent = null;

        super.unbind();
    }
}
