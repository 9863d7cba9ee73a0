/*
 * Provides the shared add and edit form for a schedule: subclasses supply the subheader label and
 * the save request, while this class fills the action options, checks the input and decides where
 * the user goes after saving. loadComponents reads the first two attributes of the service with id
 * 60. It puts them into the type selector and into the static Schedule.ACTION_CONNECT and
 * ACTION_DISCONNECT names, and manageFormSubmit later picks one of those names. A valid submit
 * calls requestSaveData, and UpdateScheduleFragment calls navigateAndShowAdvice once its save
 * succeeds. Back and the subheader icon lead out only through a confirmation dialog, while cancel
 * leaves directly.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldDatesPicker;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldEditText;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldTimePicker;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldWeekdaysSelector;
import com.cysatro.android.mycontrol.components.scheduler.ScheduleFieldYesNo;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Schedule;
import com.cysatro.android.mycontrol.model.SrvAtt;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.Session;

public abstract class SetScheduleFragment extends BaseFragment {

    /**
     * Bundle key under which navigateAndShowAdvice passes a string resource id to the scheduler
     * screen.
     */
    public static final String SET_SCHEDULE_RESULT = "SET_SCHEDULE_RESULT";
    /**
     * Twenty minutes in milliseconds (1,200,000); a start closer than this to now triggers the
     * timing hint.
     */
    public static final long SET_SCHEDULE_START_TIME = TimeUnit.MINUTES.toMillis(20);

    @BindView(R.id.name)
    protected ScheduleFieldEditText name;
    @BindView(R.id.type)
    protected ScheduleFieldYesNo type;
    @BindView(R.id.time)
    protected ScheduleFieldTimePicker time;
    @BindView(R.id.weekdays)
    protected ScheduleFieldWeekdaysSelector weekdays;
    @BindView(R.id.dates)
    protected ScheduleFieldDatesPicker dates;
    @BindView(R.id.preNotification)
    protected ScheduleFieldYesNo preNotification;
    @BindView(R.id.saveButton)
    protected TextView saveButton;
    @BindView(R.id.activeButton)
    protected CompoundButton activateButton;

    @Override
    public void initComponents() {
        super.initComponents();
        // The label comes from the subclass, so the same form reads as either adding or editing.
        setSubheaderLabel(getSubheaderLabel());
        saveButton.setText(R.string.SETTINGS_SAVE_BUTTON_LABEL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showContinueEditingDialog();
    }

    @Override
    public void loadComponents() {
        if (subheaderIcon != null) {
            // The icon may be absent from the layout; when it is present, a tap asks for
            // confirmation before leaving, the same as back.
            subheaderIcon.setOnClickListener(v -> showContinueEditingDialog());
        }
        getSrvAttrList();
    }

    // the first service attribute is the connect action, the second one the disconnect action
    private void getSrvAttrList(){
        try {
            // A null anywhere along this chain throws NullPointerException, which is caught below,
            // so the type options and the static action names keep their previous values.
            List<SrvAtt> attributes = Session.getServiceById(60).getSrvAttList().getSrvAtt();

            // Only indexes 0 and 1 are used. With one attribute only the connect side is set, with
            // none nothing is set, and the loop stops after index 1. The static names are shared
            // with every other user of Schedule.
            for (int i = 0; i < attributes.size(); i++){
                if (i == 0){
                    type.setFirstOption(attributes.get(0).getContent());
                    Schedule.ACTION_CONNECT = attributes.get(0).getName();
                }else if (i == 1){
                    type.setSecondOption(attributes.get(1).getContent());
                    Schedule.ACTION_DISCONNECT = attributes.get(1).getName();
                    break;
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

    //to implement subheader text depending if adding new or updating a schedule
    protected abstract int getSubheaderLabel();

    /**
     * Subclasses send the collected values; time, description and enabledText are the widgets'
     * string forms, and the two dates are the picker's server-format strings.
     */
    protected abstract void requestSaveData(String actionCode, String serverStartDate, String serverEndDate, boolean isClosed, boolean pairingDevices, String time, String description, String enabledText, boolean active);

    @OnClick(R.id.cancelButton)
    protected void manageCancelClick() {
        AppNavigator.openSecuritasApp(getActivity());
    }

    @OnClick(R.id.saveButton)
    protected void manageFormSubmit() {
        // Requires a name, one of the two type buttons checked, a time, at least one weekday and a
        // valid date range.
        if (!TextUtils.isEmpty(name.inputField.getText())
                && (type.yesButton.isChecked() || type.noButton.isChecked())
                && !TextUtils.isEmpty(time.timeView.getText())
                && (weekdays.mondayBox.isSelected() || weekdays.tuesdayBox.isSelected()
                        || weekdays.wednesdayBox.isSelected() || weekdays.thursdayBox.isSelected()
                        || weekdays.fridayBox.isSelected() || weekdays.saturdayBox.isSelected()
                        || weekdays.sundayBox.isSelected())
                && dates.isValidRange()) {
            // A checked yes maps to ACTION_CONNECT. isClosed is passed as true and pairingDevices
            // as false on every submit.
            requestSaveData(type.getInput()
                    ? Schedule.ACTION_CONNECT : Schedule.ACTION_DISCONNECT, dates.getServerStartDate(), dates.getServerEndDate(), true, false, time.getInput(), name.getInput(), weekdays.getInput(), activateButton.isChecked());
        } else if (!dates.isValidRange()) {
            notifyMessage(getString(R.string.SCHEDULE_INVALID_DATE));
        } else {
            notifyMessage(getString(R.string.SCHEDULE_INVALID_FIELDS));
        }
    }

    // shows a hint when the schedule starts within SET_SCHEDULE_START_TIME from now
    protected void navigateAndShowAdvice() {
        Calendar currentDate = Calendar.getInstance(Locale.getDefault());
        Calendar scheduleDate = Calendar.getInstance();
        // The start date supplies the day and the form's time replaces the hour and minute;
        // seconds and milliseconds stay as getStartDate gave them.
        scheduleDate.setTime(dates.getStartDate());
        scheduleDate.set(Calendar.HOUR_OF_DAY, time.getHourOfDay());
        scheduleDate.set(Calendar.MINUTE, time.getMinute());
        Bundle bundle = new Bundle();
        // Only a start strictly in the future and less than twenty minutes away gets the hint.
        // With now at 14:00, a start at 14:10 gives 600,000 ms, inside the window. A start at
        // 14:30 gives 1,800,000 ms, and a past start gives a negative value; both of these show
        // the completed message.
        if (scheduleDate.getTimeInMillis() - currentDate.getTimeInMillis() > 0 && scheduleDate.getTimeInMillis() - currentDate.getTimeInMillis() < SET_SCHEDULE_START_TIME) {
            bundle.putInt(SET_SCHEDULE_RESULT, R.string.SCHEDULE_RESULT_TIME_HINT);
        } else {
            bundle.putInt(SET_SCHEDULE_RESULT, R.string.ZBR_SCC_SERVICE_COMPLETED);
        }
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.SCHEDULER, bundle);
    }

    protected void showContinueEditingDialog() {
        // onResult leaves the user on the form; onCancel leaves through AppNavigator, the same
        // exit the cancel button uses.
        GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                //intentionally does nothing
            }
            @Override
            public void onCancel() {
                AppNavigator.openSecuritasApp(getActivity());
            }
        }, getString(R.string.SETTINGS_RTTO_CHECK_CONFIRMATION_BODY), getString(R.string.BUTTON_CONTINUE), getString(R.string.SCHEDULE_QUIT_EXIT));
        dialog.show();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_set_schedule;
    }
}
