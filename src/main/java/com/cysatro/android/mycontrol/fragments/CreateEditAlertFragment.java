/*
 * Lets the user fill in a Scheduling alert and sends it to the scheduling API, either as a new
 * alert or as an edit of one passed in the arguments. initComponents picks CREATE or EDIT and must
 * run before loadComponents. loadComponents fills the alarm list, hour and dates, applies the
 * stored alert or the create defaults, then writes back the snapshot kept in the m* and
 * isDay*Selected fields. Choosing a date saves that snapshot, registers the fragment with the
 * activity and opens the calendar screen, whose pick comes back through sendData. OK validates,
 * copies the views into mAlert with createSheduling, then calls createAlert or editAlert.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriCalendar;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Scheduling;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;

import unnamed.AppNavigator;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.StringSpinnerAdapter;

/**
 * Screen to create or edit an alert.
 *
 */
public class CreateEditAlertFragment extends BaseFragment implements BaseFragment.FragmentCommunicator {
	
	/**
	 * Splits and joins the "HH:mm" hour text shown on mEditHour.
	 */
	private static final String SEPARATOR = ":";
	
	/**
	 * Chosen once in initComponents; it decides which API call onOKClick makes and how
	 * createSheduling converts the dates.
	 */
	public enum ActionType {
		CREATE, EDIT
	}
	
	private final static String TAG = CreateEditAlertFragment.class.getSimpleName();

	@BindView(R.id.activate_switch_control)
	protected VeriSwitch mActivateSwitch;

	@BindView(R.id.alert_name_edit_text)
	protected VeriEditText mAlertNameEditText;

	@BindView(R.id.day1_check_box)
	protected VeriCheckBox mDay1CheckBox;
	
	@BindView(R.id.day2_check_box)
	protected VeriCheckBox mDay2CheckBox;

	@BindView(R.id.day3_check_box)
	protected VeriCheckBox mDay3CheckBox;
	
	@BindView(R.id.day4_check_box)
	protected VeriCheckBox mDay4CheckBox;

	@BindView(R.id.day5_check_box)
	protected VeriCheckBox mDay5CheckBox;
	
	@BindView(R.id.day6_check_box)
	protected VeriCheckBox mDay6CheckBox;	
	
	@BindView(R.id.day7_check_box)
	protected VeriCheckBox mDay7CheckBox;	
	
	@BindView(R.id.start_date_text_view)
	protected IconButton mStartDate;

	@BindView(R.id.end_date_text_view)
	protected IconButton mEndDate;

	@BindView(R.id.ok_button)
	protected VeriTextView mOKButton;
	
	@BindView(R.id.select_alarm_spinner)
	protected IconButton mEditAlarm;
	
	@BindView(R.id.spinner_alarm)
	protected Spinner spinner;
	
	@BindView(R.id.select_hour)
	protected IconButton mEditHour;

	/**
	 * The alert being edited, or null in CREATE until createSheduling builds one; in EDIT it is
	 * changed in place before being sent.
	 */
	private Scheduling mAlert;

	private String mAlertName;

	/**
	 * Position in mAlarmFilters; set by the spinner listener or by initEditAlert, and applied to
	 * the spinner in restoreUserData.
	 */
	private int mAlarmSpinnerIndex;

	private int mTimeSpinnerIndex;
	
	/**
	 * Day flags carry the seven check boxes across a trip to the calendar screen: saveUserData
	 * fills them from the boxes, selectWeekDay fills them from a stored alert, and restoreUserData
	 * writes them back.
	 */
	private boolean isDay1Selected;
	
	private boolean isDay2Selected;
	
	private boolean isDay3Selected;
	
	private boolean isDay4Selected;
	
	private boolean isDay5Selected;
	
	private boolean isDay6Selected;
	
	private boolean isDay7Selected;
	
	/**
	 * sendData reads these flags to route the picked date, then clears both.
	 */
	private boolean isWaitingForStartDateResponse;
	
	private boolean isWaitingForEndDateResponse;
	
	/**
	 * Picked dates as "dd-MMM-yyyy" text; once set, they override the default or stored date
	 * whenever the form is filled again.
	 */
	private String mStartDateString;
	
	private String mEndDateString;
	
	// Set by saveUserData; while null, initEditAlert loads the stored alarm and days.
	private String mHourString;
	
	private ActionType mActionType;
	
	/**
	 * Attribute names of the service looked up in initSelectAlarmSpiner, in list order; null when
	 * that service or its attribute list is absent.
	 */
	private String[] mAlarmFilters;
	
	private String[] mHourFilters;
	
	@OnClick(R.id.ok_button)
	protected void onOKClick() {
		// A failed check stops here, so nothing is built or sent.
		if (!validate()) {
			return;
		}
		// Runs before either call, so both send the current view values in mAlert.
		createSheduling();
		switch (mActionType) {
		case CREATE:
			saveNewAlert();
			break;
		case EDIT:
			saveEditAlert();
			break;
		default: break;
		}
	}
	
	@OnClick(R.id.select_hour)
	protected void onTimerPicker() {
		showHourPicker();
	}

	@OnClick(R.id.select_alarm_spinner)
	protected void onAlertShow() {
		showAlarmSpinner();
	}

	/**
	 * Toggles the alarm list between VISIBLE and GONE; a spinner in any other state, such as
	 * INVISIBLE, is left as it is.
	 */
	private void showAlarmSpinner() {

		if ( spinner != null && spinner.getVisibility() == View.VISIBLE ) {
			spinner.clearFocus();
			spinner.setVisibility(View.GONE);
		} else if ( spinner != null && spinner.getVisibility() == View.GONE ) {
			spinner.setVisibility(View.VISIBLE);
		}

	}

	@OnClick(R.id.cancel_button)
	protected void onCancelClick() {


		AppNavigator.goBack(getActivity());

	}
	
	@Override
	public void initComponents() {
		super.initComponents();
		mOKButton.setText(getString(R.string.createAlert_okButton));
		String title = getString(R.string.createAlert_header);
		// Any arguments bundle means EDIT, and it must hold the Scheduling under this key, because
		// its name is read straight away.
		Bundle args = getArguments();
		if (args == null) {
			mActionType = ActionType.CREATE;
		} else {
			mActionType = ActionType.EDIT;
			mAlert = (Scheduling)args.getSerializable("com.cysatro.android.mycontrolEditAlert");
			mAlertName = mAlert.getDescSch();
			title = String.format(getString(R.string.editAlert_header), mAlertName);
		}
		setSubheaderLabel(title); 
	}

	@Override
	public void loadComponents() {
		
		// Label texts come first; initStartDate and the EDIT fill may replace them with real
		// dates.
		mStartDate.setText(getString(R.string.createAlert_startDate));
		mEndDate.setText(getString(R.string.createAlert_endDate));
		initSelectAlarmSpiner();
		initSelectHourSpiner();
		initStartDate();
		initEndDate();
		
		if (mActionType == ActionType.EDIT) {
			initEditAlert();
		} else {
			initCreateAlert();
		}
		// Runs after the fills so that a saved snapshot (name, alarm index, hour, days) wins over
		// stored or default values.
		restoreUserData();

		// When the service was found, initSelectAlarmSpiner has just hidden the list, so this
		// toggle shows it again.
		showAlarmSpinner();
	}

	private void initSelectAlarmSpiner() {
		Service service = Session.getServiceById(62);
		if (service != null && service.getSrvAttList() != null) {
			List<SrvAtt> srvAtt = service.getSrvAttList().getSrvAtt();
			mAlarmFilters = new String[srvAtt.size()];
			for (int i=0; i<srvAtt.size(); i++) {
				mAlarmFilters[i] = srvAtt.get(i).getName();
			}

			// With an empty list, index 0 throws; the exception is caught and printed, and the
			// button keeps its text.
			try {
				mEditAlarm.setText(mAlarmFilters[0]);
			} catch (Exception ex) { ex.printStackTrace(); }

			spinner.setVisibility(View.GONE);

			StringSpinnerAdapter adapter = new StringSpinnerAdapter(getContext(), mAlarmFilters);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Keeps the index for restoreUserData and shows the chosen name on the button.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					mAlarmSpinnerIndex = position;
					mEditAlarm.setText(mAlarmFilters[position]);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
	}

	private void initSelectHourSpiner() {
		// Defaults to the current time, zero-padded: 9:05 becomes "09:05".
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		mEditHour.setText(String.format("%02d", hour) + SEPARATOR + String.format("%02d", minute));
		mEditHour.hideSpinner();
	}

	private void initStartDate() {
		mStartDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The form is snapshotted first because these fields are written back when the
				// form is filled again.
				saveUserData();
				isWaitingForStartDateResponse = true;
				((BaseActivity)getActivity()).setFragmentCommunicator(CreateEditAlertFragment.this);
				Bundle args = new Bundle();
				args.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);
				AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CALENDAR, args);
			}
		});
		// Only a new alert gets today as its start date: it is formatted as "ddMMyyyy", then
		// reformatted by ErrorMessages.formatDate into the "dd-MMM-yyyy" form shown.
		if (mActionType == ActionType.CREATE) {
			DateFormat apiDateFormat = new SimpleDateFormat("ddMMyyyy");
			String startDate = apiDateFormat.format(new Date());
			mStartDate.setText(ErrorMessages.formatDate(startDate, "dd-MMM-yyyy"));
		}
	}

	private void initEndDate() {
		mEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follows the start-date path but sets the end-date flag.
				saveUserData();
				isWaitingForEndDateResponse = true;
				((BaseActivity)getActivity()).setFragmentCommunicator(CreateEditAlertFragment.this);
				Bundle args = new Bundle();
				args.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);
				AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CALENDAR, args);
			}
		});
	}
	
	@Override
	public <T> void sendData(T data) {
		// Unregisters first, so the activity no longer sends data to this fragment.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).setFragmentCommunicator(null);
		}
		// Takes the iterator's first element, which is the lowest date in the set's order; an
		// empty set makes next() throw NoSuchElementException.
		NavigableSet<Date> dates = (NavigableSet<Date>)data;
		Date date = dates.iterator().next();
		String formattedDate = ErrorMessages.formatDate(date, "dd-MMM-yyyy");
		// The start flag wins if both were set; with neither set, the date is dropped.
		if (isWaitingForStartDateResponse) {
			mStartDateString = formattedDate;
		} else if (isWaitingForEndDateResponse) {
			mEndDateString = formattedDate;
		} 
		isWaitingForStartDateResponse = false;
		isWaitingForEndDateResponse = false;
	}
	
	private void initCreateAlert() {
		mActivateSwitch.setChecked(true);
		
		// Only picked dates override here; otherwise the start keeps today's date from
		// initStartDate and the end keeps its label.
		if (!TextUtils.isEmpty(mStartDateString)) {
			mStartDate.setText(mStartDateString);
		}
		if (!TextUtils.isEmpty(mEndDateString)) {
			mEndDate.setText(mEndDateString);
		}
	}

	private void initEditAlert() {
		mAlertNameEditText.setInputText(mAlertName);
		
		// Only the exact S status name counts as active; any other value unchecks the switch.
		boolean isChecked = mAlert.getActiva().equals(Scheduling.statusType.S.name());
		mActivateSwitch.setChecked(isChecked);
		// Skipped after a calendar trip, so the user's alarm choice survives. Each match
		// overwrites the index, so the last match wins; no match leaves the previous index.
		if ( mAlarmFilters != null && mHourString == null ) {
			String currentSelection = mAlert.getActionSch();
			for (int i=0; i<mAlarmFilters.length; i++) {
				if (mAlarmFilters[i].equals(currentSelection)) {
					mAlarmSpinnerIndex = i;
				}
			}
		}
		
		// restoreUserData replaces this with mHourString when that is non-empty.
		String currentSelection = mAlert.getHourSch();
		mEditHour.setText(currentSelection);
		
		// Position i maps to day i+1, and only '1' marks a day. Flags are only set here on the
		// first load, never cleared; restoreUserData copies them to the check boxes.
		if (mHourString == null) {
			// Example: "0100100" sets isDay2Selected and isDay5Selected; characters past the
			// seventh fall to selectWeekDay's default.
			char[] chars = mAlert.getDaysSch().toCharArray();
			for (int i=0; i<chars.length; i++) {
				if (chars[i] == '1') {
					selectWeekDay(i);
				}
			}
		}
		
		// A date picked in the calendar takes precedence over the stored one.
		String startDate = ErrorMessages.formatDate(mAlert.getStartDateSch(), "dd-MMM-yyyy");
		mStartDate.setText(!TextUtils.isEmpty(mStartDateString) ? mStartDateString : startDate);
		
		String endDate = ErrorMessages.formatDate(mAlert.getEndDateSch(), "dd-MMM-yyyy");
		mEndDate.setText(!TextUtils.isEmpty(mEndDateString) ? mEndDateString : endDate);
	}
	
	/**
	 * Reads isSelected, the same state createWeekDaysArray reads.
	 */
	private void saveUserData() {
		mAlertName = mAlertNameEditText.getInputText();
		mHourString = mEditHour.getText();
		isDay1Selected = mDay1CheckBox.isSelected();
		isDay2Selected = mDay2CheckBox.isSelected();
		isDay3Selected = mDay3CheckBox.isSelected();
		isDay4Selected = mDay4CheckBox.isSelected();
		isDay5Selected = mDay5CheckBox.isSelected();
		isDay6Selected = mDay6CheckBox.isSelected();
		isDay7Selected = mDay7CheckBox.isSelected();
	}
	
	private void restoreUserData() {
		mAlertNameEditText.setInputText(mAlertName);
		spinner.setSelection(mAlarmSpinnerIndex);
		mEditHour.getSpinner().setSelection(mTimeSpinnerIndex);
		// An empty mHourString keeps the hour already set by initSelectHourSpiner or
		// initEditAlert.
		if (!TextUtils.isEmpty(mHourString)) {
			mEditHour.setText(mHourString);
		}
		
		mDay1CheckBox.setSelected(isDay1Selected);
		mDay2CheckBox.setSelected(isDay2Selected);
		mDay3CheckBox.setSelected(isDay3Selected);
		mDay4CheckBox.setSelected(isDay4Selected);
		mDay5CheckBox.setSelected(isDay5Selected);
		mDay6CheckBox.setSelected(isDay6Selected);
		mDay7CheckBox.setSelected(isDay7Selected);
	}
	
	/**
	 * Maps a 0-based string position to a day flag and ignores positions outside 0 to 6. It only
	 * sets flags and never clears them.
	 */
	private void selectWeekDay(int dayOfWeek) {
		switch (dayOfWeek) {
		case 0: isDay1Selected = true; break;
		case 1: isDay2Selected = true; break;
		case 2: isDay3Selected = true; break;
		case 3: isDay4Selected = true; break;
		case 4: isDay5Selected = true; break;
		case 5: isDay6Selected = true; break;
		case 6: isDay7Selected = true; break;
		default: break;
		}
	}
	
	private void saveNewAlert() {
        // Progress is hidden in both callbacks; success shows the server message, and an error
        // shows the text from ErrorMessages.getErrorMessage.
        showProgress();
        App.getDataSource().schedulingApi.createAlert(getActivity(), mAlert, new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                hideProgress();
                response.getResult();
                notifyMessage(response.getMessage());
            }

        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getErrorMessage(error));
            }
        });
	}
	
	private void saveEditAlert() {
        // Same flow as saveNewAlert, but it sends the edited object passed in the arguments.
        showProgress();
        App.getDataSource().schedulingApi.editAlert(getActivity(), mAlert, new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                hideProgress();
                response.getResult();
                notifyMessage(response.getMessage());
            }

        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getErrorMessage(error));
            }
        });
	}
	
	private void createSheduling() {
		if (mAlert == null) {
			mAlert = new Scheduling();
		}
		// Status is S when the switch is on and N otherwise.
		mAlert.setActiva(mActivateSwitch.isChecked() ? Scheduling.statusType.S.name() : Scheduling.statusType.N.name());
		mAlert.setDescSch(mAlertNameEditText.getInputText());
		// Action and hour are read from the button texts, so the alarm name shown on mEditAlarm is
		// what is sent.
		mAlert.setActionSch(mEditAlarm.getText());
		mAlert.setHourSch(mEditHour.getText());
		mAlert.setDaysSch(createWeekDaysArray());
		
		String startDate;
		String endDate;
		
		// New alerts convert the shown "dd-MMM-yyyy" text to "dd-MM-yyyy"; edits pass it through
		// ErrorMessages.toDisplayDate with the display pattern.
		if (mActionType == ActionType.CREATE) {
			startDate = ErrorMessages.convertDate(mStartDate.getText(), "dd-MMM-yyyy", "dd-MM-yyyy");
			endDate = ErrorMessages.convertDate(mEndDate.getText(), "dd-MMM-yyyy", "dd-MM-yyyy");
		} else {
			startDate = ErrorMessages.toDisplayDate(mStartDate.getText(), "dd-MMM-yyyy");
			endDate = ErrorMessages.toDisplayDate(mEndDate.getText(), "dd-MMM-yyyy");
		}
		
		mAlert.setStartDateSch(startDate);
		mAlert.setEndDateSch(endDate);
		// Repeat and pre-notification are always sent as S.
		mAlert.setRepeat(Scheduling.statusType.S.name());
		mAlert.setPrenotification(Scheduling.statusType.S.name());
	}
	
	private String createWeekDaysArray() {
		
		// One character per day, day 1 first: days 1 and 3 selected give "1010000", the format
		// initEditAlert parses.
		return new StringBuilder()
		.append(mDay1CheckBox.isSelected() ? "1" : "0")
		.append(mDay2CheckBox.isSelected() ? "1" : "0")
		.append(mDay3CheckBox.isSelected() ? "1" : "0")
		.append(mDay4CheckBox.isSelected() ? "1" : "0")
		.append(mDay5CheckBox.isSelected() ? "1" : "0")
		.append(mDay6CheckBox.isSelected() ? "1" : "0")
		.append(mDay7CheckBox.isSelected() ? "1" : "0")
		.toString();
	}
	
	private boolean validate() {
		// Short-circuits, so later fields are not checked once one fails.
		return mAlertNameEditText.validate() && mStartDate.validate() && mEndDate.validate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the registration if the fragment is destroyed while the calendar is open, so the
		// activity no longer holds it.
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).setFragmentCommunicator(null);
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_create_edit_alert;
	}
	

	private void showHourPicker() {
		// Expects "HH:mm": "07:45" gives 7 and 45. Text without the separator, or with non-numeric
		// parts, makes the indexing or parseInt throw.
		String time = mEditHour.getText();
		String[] hoursMinutes = time.split(SEPARATOR);

		// 2131755421: theme style resource for the time picker dialog
		TimePickerDialog dialog = new TimePickerDialog(getContext(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Writes back in the same zero-padded form so the next parse works: 9 and 5 give
				// "09:05".
				mEditHour.setText(String.format("%02d", hourOfDay) + SEPARATOR + String.format("%02d", minute));
			}
		},Integer.parseInt(hoursMinutes[0]), Integer.parseInt(hoursMinutes[1]), true);

		dialog.show();
	}
}
