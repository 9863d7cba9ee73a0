/*
 * Connects OnRoadVehicleFragment to its inflated layout. The constructor looks up each required
 * view by id and assigns it to the fragment's protected field. It also attaches debouncing click
 * listeners that forward to the fragment's save, zone-toggle and cancel methods. unbind reverses
 * this by nulling the fragment's fields and removing the listeners, which is the state the
 * fragment's null checks on its views detect. The base class binding is set up first and released
 * last.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class OnRoadVehicleFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Cleared by unbind, and a null value here marks the bindings as already released.
     */
    private OnRoadVehicleFragment target;

    /**
     * The three views that carry listeners are kept so unbind can detach them. Cancel has no
     * fragment field of its own, so this is its only reference.
     */
    private View cancelButtonView;
    private View saveButtonView;
    private View editTrackerZoneView;

    public OnRoadVehicleFragment_ViewBinding(final OnRoadVehicleFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or of another type, and the quoted
        // text names the field in that error.
        target.alias = Utils.findRequiredViewAsType(source, R.id.vehicle_alias_et, "field 'alias'", VeriEditText.class);
        target.plate = Utils.findRequiredViewAsType(source, R.id.vehicle_plate_et, "field 'plate'", VeriEditText.class);
        target.brand = Utils.findRequiredViewAsType(source, R.id.vehicle_brand_et, "field 'brand'", VeriEditText.class);
        target.model = Utils.findRequiredViewAsType(source, R.id.vehicle_model_et, "field 'model'", VeriEditText.class);
        target.color = Utils.findRequiredViewAsType(source, R.id.vehicle_color_et, "field 'color'", VeriEditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.vehicle_year_et, "field 'year'", VeriEditText.class);
        target.frameNumber = Utils.findRequiredViewAsType(source, R.id.vehicle_frame_number_et, "field 'frameNumber'", VeriEditText.class);
        // The save button is looked up once and used both for the field and for the click
        // listener, so the error text names both.
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'saveButton' and method 'manageSubmit'");
        target.saveButton = Utils.castView(view, R.id.save_btn, "field 'saveButton'", TextView.class);
        saveButtonView = view;
        // DebouncingOnClickListener ignores extra clicks arriving in quick succession, so a rapid
        // double tap triggers one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageSubmit();
            }
        });
        target.trackerZoneSpinner = Utils.findRequiredViewAsType(source, R.id.tracker_zone_spinner, "field 'trackerZoneSpinner'", Spinner.class);
        view = Utils.findRequiredView(source, R.id.edit_tracker_zone_et, "field 'editTrackerZone' and method 'onTrackerZonesShow'");
        target.editTrackerZone = Utils.castView(view, R.id.edit_tracker_zone_et, "field 'editTrackerZone'", IconButton.class);
        editTrackerZoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTrackerZonesShow();
            }
        });
        // Cancel is bound only as a click target, with no field assigned.
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'manageCancelClick'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        OnRoadVehicleFragment target = this.target;
        // A second unbind fails loudly instead of working on views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.alias = null;
        target.plate = null;
        target.brand = null;
        target.model = null;
        target.color = null;
        target.year = null;
        target.frameNumber = null;
        target.saveButton = null;
        target.trackerZoneSpinner = null;
        target.editTrackerZone = null;

        // Removing the listeners stops the views from reaching the fragment through them after
        // unbinding.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        editTrackerZoneView.setOnClickListener(null);
        editTrackerZoneView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        // The base bindings are released after this class's own.
        super.unbind();
    }
}
