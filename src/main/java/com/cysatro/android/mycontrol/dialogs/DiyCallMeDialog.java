/*
 * Form dialog that asks the server to call the user back about a Diy item. When the item is not in
 * time, setupViews offers a timetable spinner whose choice is echoed into an icon button;
 * otherwise it hides the timetable and shows a description. The phone field starts with the
 * current installation's number, and validate checks only that field. submitForm maps the chosen
 * spinner row to its API value and sends the request. Both callbacks close the dialog, show the
 * server's message and open the app; the success path first runs a service load.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.Listeners;
import unnamed.ServiceLoadTask;
import unnamed.Session;

public class DiyCallMeDialog extends FormDialog {



    /**
     * Created only when the item is not in time; otherwise it stays null.
     */
    private ArrayAdapter<String> timetableAdapter;
    @BindView(R.id.timetable_rl)
    protected RelativeLayout timetableRl;
    @BindView(R.id.timetable_ib)
    protected IconButton timetableValueIb;
    @BindView(R.id.timetable_sp)
    protected Spinner timetableSp;
    @BindView(R.id.info_tv)
    protected VeriTextView infoTv;
    @BindView(R.id.et_phonenumber)
    protected VeriEditText mPhone;

    /**
     * Supplies the in-time flag and is passed unchanged to the request.
     */
    private Diy diy;

    /**
     * Captured in setupViews and read again in submitForm, so setupViews must run first for the
     * sent timetable to match what the user saw.
     */
    private boolean inTime = false;

    /**
     * hostActivity keeps the activity passed in for use by the asynchronous callbacks in submitForm.
     */
    protected FragmentActivity hostActivity;



    /**
     * Keeps the activity for the callbacks; the superclass also receives it.
     */
    public DiyCallMeDialog(FragmentActivity activity, Diy diy, DialogResultListener resultListener) {
        super(activity, resultListener);
        this.diy = diy;
        this.hostActivity = activity;

    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_diy_callme;
    }

    @Override
    public final void setupViews() {
        // Runs the FormDialog setup before the views here are adjusted.
        super.setupViews();

        this.inTime = diy.isInTime();

        // Not in time: the user picks when to be called.
        if (!inTime) {

            // Display labels; the adapter below loads the same array, so spinner positions index
            // this array directly.
            final String[] timetableValues = getContext().getResources().getStringArray(R.array.diy_timetable_values);

            timetableAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, getContext().getResources().getStringArray(R.array.diy_timetable_values));
            timetableSp.setAdapter(timetableAdapter);
            timetableSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Mirrors the selection, e.g. position 2 writes the third label into the icon
                    // button.
                    timetableValueIb.setText(timetableValues[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } else {
            // In time: no timetable is offered, and submitForm sends an empty one.
            infoTv.setText(R.string.diy_incall_call_me_description);
            timetableRl.setVisibility(View.GONE);
        }

        mOKButton.setText(R.string.diy_incall_button_call);
        // Only the call button stays visible; the cancel button is hidden in both branches.
        mCancelButton.setVisibility(View.GONE);
        // Prefills the current installation's number; the user can edit it before validation.
        mPhone.setInputText(Session.getCurrentInstallation().getPhoneNumber());

    }
    @Override
    protected final boolean validate() {
        if (!mPhone.validate()) {
            // Clearing and then requesting focus moves focus onto the phone field even if it
            // already held it.
            mPhone.clearFocus();
            mPhone.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected final void submitForm() {
        // Only the success callback below calls hideLoading.
        showLoading();

        final String timetable;

        if (!inTime)
            timetable = getContext().getResources().getStringArray(R.array.diy_timetable_api)[timetableSp.getSelectedItemPosition()];
        else {
            // An empty string, not null, is sent when the item is in time.
            timetable = "";
        }
        // Sends the host activity, the item, the edited phone number and the timetable; the two
        // listeners below handle the outcome.
        App.getDataSource().diyApi.requestCallMe(

                hostActivity,
                diy,
                mPhone.getInputText(),
                timetable,
                new Listeners.ResponseListener<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        // Read before the task starts, so the closure keeps the server's text for
                        // the dialog shown later.
                        final String message = response.getMessage();
                        // The loaded service is not used; finishing the load is what triggers
                        // closing and navigation.
                        new ServiceLoadTask(hostActivity, 66) {
                            @Override
                            public final void onServiceLoaded(Service service) {
                                // Qualified with DiyCallMeDialog.this because inside the task
                                // "this" is the ServiceLoadTask.
                                DiyCallMeDialog.this.hideLoading();

                                DiyCallMeDialog.this.cancel();
                                // The message goes into a separate dialog on the host activity
                                // because this one has just been cancelled; the last argument
                                // passes the voice-notification setting.
                                DialogUtils.showDialog(hostActivity, "", message, DiyCallMeDialog.this.getContext().getString(R.string.dialog_cost_button_label),Session.isVoiceNotifActive());
                                AppNavigator.openApp(hostActivity);
                            }
                        }.execute();
                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {

                        // The error path skips the service load and closes the dialog at once.
                        cancel();
                        // Shows the error's message with the same button label as the success
                        // dialog, then opens the app in the same way.
                        DialogUtils.showDialog(hostActivity, "", error.getErrorMessage(), getContext().getString(R.string.dialog_cost_button_label),Session.isVoiceNotifActive());
                        AppNavigator.openApp(hostActivity);

                    }
                });

    }


}
