/*
 * Loads the on-road vehicle record for the stored tracker, shows its fields in editable inputs,
 * and sends the edited values back to the service. loadComponents starts the fetch. Its success
 * callback stores the vehicle, fills the form, builds the tracker-zone spinner from the vehicle's
 * zone list, and toggles the spinner. The zone position picked in the spinner is kept in
 * InstallationStore and read back as the initial selection the next time the spinner is built.
 * Saving sends the texts of the seven inputs plus the zone button's label, not the spinner
 * position.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.OnRoadVehicle;

import java.util.List;

import unnamed.Navigator;
import unnamed.InstallationStore;
import unnamed.StringSpinnerAdapter;

public class OnRoadVehicleFragment extends BaseFragment {

    /**
     * Set only by the fetch success callback, so it stays null until a response arrives and stays
     * null if the response holds no vehicle.
     */
    private OnRoadVehicle vehicle;

    @BindView(R.id.vehicle_alias_et)
    protected VeriEditText alias;
    @BindView(R.id.vehicle_plate_et)
    protected VeriEditText plate;
    @BindView(R.id.vehicle_brand_et)
    protected VeriEditText brand;
    @BindView(R.id.vehicle_model_et)
    protected VeriEditText model;
    @BindView(R.id.vehicle_color_et)
    protected VeriEditText color;
    @BindView(R.id.vehicle_year_et)
    protected VeriEditText year;
    @BindView(R.id.vehicle_frame_number_et)
    protected VeriEditText frameNumber;
    @BindView(R.id.save_btn)
    protected TextView saveButton;
    @BindView(R.id.tracker_zone_spinner)
    protected Spinner trackerZoneSpinner;
    /**
     * Its label shows the selected zone name, and that label text is what the update request sends
     * as the zone.
     */
    @BindView(R.id.edit_tracker_zone_et)
    protected IconButton editTrackerZone;


    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(R.string.mc_my_monitored_vehicle);
        saveButton.setText(R.string.mc_save);
    }


    @Override
    public void loadComponents() {
        // The form fields are filled only once the asynchronous fetch answers, so the layout's own
        // contents show until then.
        requestOnRoadTracker();
    }

    /**
     * Request OnRoad tracker data for the user
     */
    private void requestOnRoadTracker() {
        // Both callbacks hide the progress indicator, so every outcome of the call clears it.
        showProgress();
        App.getDataSource().serviceApi.fetchOnRoadTracker(getActivity(), InstallationStore.getTracker(),
                response -> {
                    hideProgress();
                    vehicle = response.getVehicle();
                    fillVehicleForm();
                    // This runs after filling because initLocationTrackerZoneSpinner sets the
                    // spinner to GONE, so showSpinner sees GONE and makes it visible and opens it.
                    // With no zone list the spinner keeps its layout visibility, and showSpinner
                    // acts on that instead.
                    showSpinner();
                }, response -> {
                    hideProgress();
                    // Only the message is shown on failure, and vehicle keeps whatever value it
                    // had.
                    notifyMessage(response.getMessage());
                });
    }

    /**
     * Fill fragment with Vehicle data
     */
    private void fillVehicleForm() {
        // A response without a vehicle leaves the form and the spinner as the layout set them.
        // Nothing is filled once the views have been unbound.
        if (vehicle == null || alias == null) {
            return;
        }
        alias.setInputText(vehicle.getAlias());
        plate.setInputText(vehicle.getPlate());
        brand.setInputText(vehicle.getBrand());
        model.setInputText(vehicle.getModel());
        color.setInputText(vehicle.getColor());
        year.setInputText(vehicle.getYear());
        frameNumber.setInputText(vehicle.getFrameNumber());
        // Runs after the text fields, so the spinner is rebuilt from this vehicle's zone list on
        // each successful fetch.
        initLocationTrackerZoneSpinner(vehicle.getLocationTrackerZones(), vehicle.getLocationTrackerZone());
    }


    @OnClick(R.id.edit_tracker_zone_et)
    protected void onTrackerZonesShow() {
        // Each tap flips the spinner between shown-and-opened and hidden.
        showSpinner();
    }

    /**
     * Change between:
     * Show spinner
     * Hide spinner
     */
    private void showSpinner() {
        // A spinner in any other state, such as INVISIBLE, or a null spinner after unbinding, is
        // left untouched.
        if (trackerZoneSpinner != null && trackerZoneSpinner.getVisibility() == View.VISIBLE) {
            trackerZoneSpinner.clearFocus();
            trackerZoneSpinner.setVisibility(View.GONE);
        } else if (trackerZoneSpinner != null && trackerZoneSpinner.getVisibility() == View.GONE) {
            trackerZoneSpinner.setVisibility(View.VISIBLE);
            // performClick opens the dropdown at once, so one call both reveals the list and
            // expands it.
            trackerZoneSpinner.performClick();
        }
    }

    /**
     * Initialize the spinner with specific values and selection listener.
     *
     * @param locationTrackerZonesIds the values of the tracker Zones
     * @param locationTrackerZone     the text of the tracker Zone
     */

    private void initLocationTrackerZoneSpinner(final List<Integer> locationTrackerZonesIds, final String locationTrackerZone) {
        if (locationTrackerZonesIds != null && !locationTrackerZonesIds.isEmpty()) {
            final String[] items = new String[locationTrackerZonesIds.size()];
            for (int i = 0; i < locationTrackerZonesIds.size(); i++) {
                // Each list entry is a string resource id that becomes display text here. For ids
                // [a, b] the result is two names in the same order, so spinner positions match
                // list indices.
                items[i] = getString(locationTrackerZonesIds.get(i));
            }
            trackerZoneSpinner.setVisibility(View.GONE);
            StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContext(), items);
            trackerZoneSpinner.setAdapter(adapter);
            // The stored zone id is used as a position in this list for both the selection and the
            // button label, so it is only applied when it lies within items.
            int storedZoneId = InstallationStore.getTrackerZoneId();
            if (storedZoneId >= 0 && storedZoneId < items.length) {
                trackerZoneSpinner.setSelection(storedZoneId);
                editTrackerZone.setText(items[storedZoneId]);
            }
            trackerZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fires for user picks and can also fire for programmatic selection, which
                    // keeps the button label in step with the spinner position.
                    editTrackerZone.setText(items[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // no action required
                }
            });
        }
    }

    @OnClick(R.id.cancel_btn)
    protected void manageCancelClick() {
        Navigator.openMainApp(getActivity());
    }

    @OnClick(R.id.save_btn)
    protected void manageSubmit() {
        // The position is stored before the request, so it is kept even when the update fails, and
        // the success callback stores it again.
        InstallationStore.setTrackerZoneId(trackerZoneSpinner.getSelectedItemPosition());
        // Values are read from the inputs as currently typed, not from vehicle.
        requestUpdateOnRoadTracker(alias.getInputText(), plate.getInputText(), brand.getInputText(), model.getInputText()
                , color.getInputText(), year.getInputText(), frameNumber.getInputText());
    }

    private void requestUpdateOnRoadTracker(String alias, String plate, String brand, String model, String color, String year, String frameNumber) {
        showProgress();
        App.getDataSource().serviceApi.updateOnRoadTracker(getActivity(), InstallationStore.getTracker(), alias, plate,
                brand, model, color, year, frameNumber, editTrackerZone.getText(),
                response -> {
                    // The callback can arrive after the views are unbound, when the spinner field
                    // is null.
                    if (trackerZoneSpinner != null) {
                        InstallationStore.setTrackerZoneId(trackerZoneSpinner.getSelectedItemPosition());
                    }
                    hideProgress();
                    notifyMessage(response.getMessage());
                }, response -> {
                    hideProgress();
                    // Update failures show getErrorMessage, while fetch failures show getMessage.
                    notifyMessage(response.getErrorMessage());
                });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_vehicle;
    }
}
