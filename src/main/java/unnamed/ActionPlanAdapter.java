/*
 * Binds ActionPlan items to expandable list rows. Plan id 15 gets a schedule editor whose controls
 * depend on whether the installation's service 45 is premium. getView first resets every recycled
 * widget to hidden or empty. It then turns parts back on by plan id, expanded flag, premium state,
 * editability and contact count, and wires click handlers that open native date and time pickers
 * or navigate to the calendar and edit screens. Saving and ending a plan early build XML from a
 * new ActionPlan, send it through App.getDataSource().updateActionPlan and report back to the
 * owning ActionPlanFragment.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriCalendar;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.ActionPlanFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.ActionPlan;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.Calendar;
import java.util.Date;

/**
 * Row state that must survive rebinding lives in each ActionPlan's expanded flag and in
 * selectedPlanId, not in the views. The list and context read in getView are inherited from
 * CustomBaseAdapter.
 */
public class ActionPlanAdapter extends CustomBaseAdapter<ActionPlan> {

    private static final String TAG = ActionPlanAdapter.class.getSimpleName();

    /**
     * Row handlers call it for progress, messages and plan tracking, and it is registered as the
     * activity's fragment communicator before each navigation.
     */
    private ActionPlanFragment fragment;
    /**
     * Holds only the contact adapter made by the latest bound row that had contacts, so every such
     * bind replaces it.
     */
    private ActionPlanContactAdapter contactsAdapter;

    /**
     * -1 means no row is forced open. Any other value makes the row whose plan id matches show
     * expanded on the next bind, without changing that plan's own expanded flag.
     */
    private int selectedPlanId;

    public ActionPlanAdapter(ActionPlanFragment fragment) {
        super();
        this.fragment = fragment;
        // Starts with no forced row. The inherited list and context are not set here.
        selectedPlanId = -1;
    }

    /**
     * Stores the id and rebinds every row through notifyDataSetChanged so the forced expansion
     * appears; passing -1 clears it.
     */
    public final void setSelectedPlanId(int selectedPlanId) {
        this.selectedPlanId = selectedPlanId;
        notifyDataSetChanged();
    }

    /**
     * Inflates row_action_plan only when there is no view to recycle and caches its widgets in a
     * ViewHolder tag. Recycled rows keep their earlier visibility, text and listeners, so the
     * reset block runs before any per-plan logic. Later blocks overwrite earlier ones, so their
     * order decides what the user finally sees.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final ActionPlan plan = list.get(position);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_action_plan, parent, false);
            holder = new ViewHolder();
            holder.alias = (VeriTextView)convertView.findViewById(R.id.row_action_plan_alias_text);
            holder.expandIcon = (ImageView)convertView.findViewById(R.id.row_action_plan_expand_icon);
            holder.status = (VeriTextView)convertView.findViewById(R.id.row_action_plan_status_text);
            holder.detailsLayout = (LinearLayout)convertView.findViewById(R.id.row_action_plan_details_layout);
            holder.premiumRow = (LinearLayout)convertView.findViewById(R.id.row_action_plan_premium_row);
            holder.scheduleRow = (LinearLayout)convertView.findViewById(R.id.action_plan_schedule_text);
            holder.premiumScheduleRow = (LinearLayout)convertView.findViewById(R.id.action_plan_premium_schedule_container);
            holder.premiumActionRow = (LinearLayout)convertView.findViewById(R.id.action_plan_premium_action_container);
            holder.premiumButtonRow = (LinearLayout)convertView.findViewById(R.id.action_plan_premium_button_container);
            holder.startDateButton = (IconButton) convertView.findViewById(R.id.row_action_plan_start_date_button);
            holder.endDateButton = (IconButton) convertView.findViewById(R.id.row_action_plan_end_date_button);
            holder.dateRangeText = (VeriTextView)convertView.findViewById(R.id.row_action_plan_date_range_text);
            holder.contactsList = (ListView)convertView.findViewById(R.id.row_action_plan_contacts_list);
            holder.moreContactsText = (TextView)convertView.findViewById(R.id.row_action_plan_more_contacts);
            holder.startDateButton = (IconButton) convertView.findViewById(R.id.row_action_plan_start_date_button);
            holder.endDateButton = (IconButton) convertView.findViewById(R.id.row_action_plan_end_date_button);
            holder.startTimeText = (TextView) convertView.findViewById(R.id.row_action_plan_start_time_text);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.row_action_plan_end_time_text);
            holder.expandArea = (LinearLayout)convertView.findViewById(R.id.row_action_plan_expand_area);
            holder.addContactButton = (PrimaryButton)convertView.findViewById(R.id.row_action_plan_add_contacts_button);
            holder.saveButton = (PrimaryButton) convertView.findViewById(R.id.save_action_plan_button);
            holder.endDateAction = (VeriTextView) convertView.findViewById(R.id.action_plan_end_date_action);
            holder.editButton = (Button)convertView.findViewById(R.id.action_plan_edit_button);
            holder.agreeCheckBox = (VeriCheckBox) convertView.findViewById(R.id.action_plan_agree_checkbox);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Reset to the collapsed, non-premium look so a view recycled from an expanded or plan-15
        // row does not carry its state into this position.
        holder.alias.setText("");
        holder.status.setText("");
        holder.dateRangeText.setText("");
        holder.expandIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        holder.scheduleRow.setVisibility(View.GONE);
        holder.dateRangeText.setVisibility(View.GONE);
        holder.detailsLayout.setVisibility(View.GONE);
        holder.premiumRow.setVisibility(View.GONE);
        holder.premiumScheduleRow.setVisibility(View.GONE);
        holder.premiumActionRow.setVisibility(View.GONE);
        holder.agreeCheckBox.setVisibility(View.GONE);
        holder.premiumButtonRow.setVisibility(View.GONE);
        holder.endDateAction.setVisibility(View.GONE);

        if (plan != null) {
            // The chevron and details layout follow the plan's own expanded flag, which the
            // expand-area click toggles, so expansion survives scrolling and rebinding.
            if (!plan.isExpanded()) {
                holder.expandIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp);
                holder.detailsLayout.setVisibility(View.GONE);
            }
            else {
                holder.expandIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                holder.detailsLayout.setVisibility(View.VISIBLE);
            }

            // The action_plan format gets the alias as its argument; for plan 15 the premium
            // branch replaces this title with still_home.
            String title = String.format(context.getString(R.string.action_plan), plan.getAlias());
            holder.alias.setText(title);

            // Plan 15 is the one whose schedule can be edited here
            if (plan.getId() == 15) {
                // Premium branch: the row shows the schedule editor with times, the terms checkbox
                // and the end-now link.
                if (hasPremiumService()) {
                    holder.premiumRow.setVisibility(View.VISIBLE);
                    holder.alias.setText(R.string.still_home);
                    holder.status.setText(R.string.plan_active);
                    // The end-now link appears only while the end date is valid. It is underlined
                    // by OR-ing the underline flag into the existing paint flags, so any other
                    // flags are kept.
                    if (plan.isEndDateValid()) {
                        holder.endDateAction.setVisibility(View.VISIBLE);
                        holder.endDateAction.setPaintFlags(holder.endDateAction.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    }
                    else {
                        holder.endDateAction.setVisibility(View.GONE);
                    }

                    holder.startTimeText.setText(plan.getStartTime());
                    // Once the plan is in progress the start time is greyed and loses its
                    // listener, so it cannot be changed. The end time below stays editable either
                    // way.
                    if (plan.isInProgress()) {
                        holder.startTimeText.setTextColor(ContextCompat.getColor(context, R.color.disabled_grey));
                        holder.startTimeText.setOnClickListener(null);

                    }
                    else {
                        holder.startTimeText.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
                        holder.startTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Calendar mCurrentTime = Calendar.getInstance();
                                int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                                int minute = mCurrentTime.get(Calendar.MINUTE);
                                // The picker opens at the current time with 24-hour view off, but
                                // the result is written as zero-padded hour of day. Picking 2:05
                                // PM therefore shows 14:05. Only the text view changes until Save
                                // reads it back.
                                TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                        holder.startTimeText.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                                    }
                                }, hour, minute, false);
                                mTimePicker.show();
                            }
                        });

                    }

                    holder.endTimeText.setText(plan.getEndTime());
                    // The end time stays clickable even while the plan is in progress. Its picker
                    // works like the start one, writing hour of day and minute into the text view.
                    holder.endTimeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar mCurrentTime = Calendar.getInstance();
                            int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mCurrentTime.get(Calendar.MINUTE);
                            TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    holder.endTimeText.setText(String.format("%02d:%02d", selectedHour, selectedMinute));
                                }
                            }, hour, minute, false);
                            mTimePicker.show();
                        }
                    });

                    holder.premiumScheduleRow.setVisibility(View.VISIBLE);
                    holder.premiumActionRow.setVisibility(View.VISIBLE);
                    holder.agreeCheckBox.setVisibility(View.VISIBLE);
                    // The terms string is parsed as HTML so its markup renders in the checkbox
                    // label.
                    holder.agreeCheckBox.setText(Html.fromHtml(context.getString(R.string.action_plan_terms)));

                    // Save starts enabled only if the checkbox is already selected; on a recycled
                    // view that selection carries over from the previous bind.
                    holder.saveButton.setEnabled(holder.agreeCheckBox.isSelected());

                    // Agreement is tracked with the view's selected state, not its checked state.
                    // Each click flips it and enables or disables Save to match.
                    holder.agreeCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.agreeCheckBox.setSelected(!holder.agreeCheckBox.isSelected());
                            holder.saveButton.setEnabled(holder.agreeCheckBox.isSelected());
                        }
                    });
                }
                else {

                    // Non-premium plan 15 keeps the generic title and shows inactive status and
                    // the schedule container, but hides the actions and the terms.
                    holder.premiumRow.setVisibility(View.GONE);
                    holder.alias.setText(title);
                    holder.status.setText(R.string.plan_inactive);
                    holder.premiumScheduleRow.setVisibility(View.VISIBLE);
                    holder.premiumActionRow.setVisibility(View.GONE);
                    holder.agreeCheckBox.setVisibility(View.GONE);
                }
                // The date buttons start with placeholder labels; stored dates replace them
                // further down when present.
                holder.scheduleRow.setVisibility(View.VISIBLE);
                holder.dateRangeText.setVisibility(View.GONE);
                holder.startDateButton.setText(context.getString(R.string.start_date));
                holder.endDateButton.setText(context.getString(R.string.end_date));

                // Collapsed plan 15: a premium plan shows its summary through the fragment, while
                // a non-premium plan writes a date-range line into the row itself.
                if (!plan.isExpanded()) {
                    holder.scheduleRow.setVisibility(View.GONE);

                    if (hasPremiumService()) {
                        holder.status.setText(R.string.plan_active);
                        holder.dateRangeText.setVisibility(View.GONE);
                        // An active value of 1 selects a scheduled summary. Both the in-progress
                        // and premium strings receive start date, start time, end date and end
                        // time in that order. Any other value hides the fragment's summary.
                        if (plan.getActive() == 1) {

                            String text;

                            if (plan.isInProgress()) {
                                text  = String.format(context.getString(R.string.action_plan_desc_in_progress),
                                        plan.getStartDate(),
                                        plan.getStartTime(),
                                        plan.getEndDate(),
                                        plan.getEndTime());
                            }
                            else {
                                text  = String.format(context.getString(R.string.action_plan_desc_premium),
                                        plan.getStartDate(),
                                        plan.getStartTime(),
                                        plan.getEndDate(),
                                        plan.getEndTime());
                            }
                            // This changes the fragment during binding, so each bind of plan 15
                            // updates the summary shown outside the list.
                            fragment.showActionPlanPremiumScheduled(text);
                        }
                        else {
                            fragment.hideActionPlanPremiumScheduled();
                        }

                    }
                    else {
                        holder.dateRangeText.setVisibility(View.VISIBLE);
                        // The non-premium summary uses only the start and end dates; an inactive
                        // plan shows the still_home_text_zero text instead.
                        if (plan.getActive() == 1) {
                            String text = String.format(context.getString(R.string.action_plan_desc_features),
                                    plan.getStartDate(),
                                    plan.getEndDate());
                            holder.dateRangeText.setText(text);
                        }
                        else {
                            holder.dateRangeText.setText(context.getString(R.string.still_home_text_zero));
                        }
                    }
                }
                else {
                    // Expanded plan 15 shows the schedule row. For premium the status uses the
                    // expanded variant and the fragment summary is refreshed as in the collapsed
                    // case; non-premium shows nothing extra.
                    holder.scheduleRow.setVisibility(View.VISIBLE);
                    holder.dateRangeText.setVisibility(View.GONE);

                    if (hasPremiumService()) {
                        holder.status.setText(R.string.plan_active_expanded);
                        holder.dateRangeText.setVisibility(View.GONE);
                        if (plan.getActive() == 1) {

                            String text;

                            if (plan.isInProgress()) {
                                text  = String.format(context.getString(R.string.action_plan_desc_in_progress),
                                        plan.getStartDate(),
                                        plan.getStartTime(),
                                        plan.getEndDate(),
                                        plan.getEndTime());
                            }
                            else {
                                text  = String.format(context.getString(R.string.action_plan_desc_premium),
                                        plan.getStartDate(),
                                        plan.getStartTime(),
                                        plan.getEndDate(),
                                        plan.getEndTime());
                            }
                            fragment.showActionPlanPremiumScheduled(text);
                        }
                        else {
                            fragment.hideActionPlanPremiumScheduled();
                        }

                    }
                }

                // Raw date strings replace the placeholders when non-empty; for an editable plan
                // they are reformatted again below.
                if (!TextUtils.isEmpty(plan.getStartDate())) {
                    holder.startDateButton.setText(plan.getStartDate());
                }
                if (!TextUtils.isEmpty(plan.getEndDate())) {
                    holder.endDateButton.setText(plan.getEndDate());
                }

                // These navigation listeners stay only when the plan is not editable, because the
                // editable block below replaces both date-button listeners.
                holder.startDateButton.setOnClickListener(new OpenCalendarListener(this));
                holder.endDateButton.setOnClickListener(new OpenCalendarForPlanListener(this, plan));
            }

            else if (plan.getId() > 20 && plan.getId() < 30) {

                // Ids 21 through 29 show in-progress status; ids 20 and 30 fall through to
                // not-active.
                holder.status.setText(R.string.plan_in_progress);
            }
            else {
                holder.status.setText(R.string.plan_not_active);
            }

            // Forced expansion only opens the views. It neither sets plan.isExpanded nor changes
            // the status text, so tapping the row still toggles from the model's own flag.
            if(selectedPlanId != -1) {

                if(selectedPlanId == plan.getId()) {

                    holder.expandIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    holder.detailsLayout.setVisibility(View.VISIBLE);

                    if (plan.getId() == 15) {
                        holder.scheduleRow.setVisibility(View.VISIBLE);
                        holder.dateRangeText.setVisibility(View.GONE);
                    }
                }
            }

            // Toggles the model's expanded flag and updates this row's views directly instead of
            // rebinding, repeating the collapsed and expanded logic above for plan 15. Premium is
            // re-read at click time through isPremium2.
            holder.expandArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    plan.setExpanded(!plan.isExpanded());

                    if (!plan.isExpanded()) {
                        holder.expandIcon.setImageResource(R.drawable.ic_chevron_right_black_24dp);
                        holder.detailsLayout.setVisibility(View.GONE);

                        if (plan.getId() == 15) {
                            holder.scheduleRow.setVisibility(View.GONE);

                            if (isPremium2()) {
                                holder.status.setText(R.string.plan_active);
                                holder.dateRangeText.setVisibility(View.GONE);
                                if (plan.getActive() == 1) {

                                    String text;

                                    if (plan.isInProgress()) {
                                        text  = String.format(context.getString(R.string.action_plan_desc_in_progress),
                                                plan.getStartDate(),
                                                plan.getStartTime(),
                                                plan.getEndDate(),
                                                plan.getEndTime());
                                    }
                                    else {
                                        text  = String.format(context.getString(R.string.action_plan_desc_premium),
                                                plan.getStartDate(),
                                                plan.getStartTime(),
                                                plan.getEndDate(),
                                                plan.getEndTime());
                                    }
                                    fragment.showActionPlanPremiumScheduled(text);
                                }
                                else {
                                    fragment.hideActionPlanPremiumScheduled();
                                }
                            }
                            else {
                                // Collapsing a non-premium plan 15 restores the date-range line
                                // with dates or with the zero text, as in the bind-time logic.
                                holder.dateRangeText.setVisibility(View.VISIBLE);
                                if (plan.getActive() == 1) {
                                    String text = String.format(context.getString(R.string.action_plan_desc_features),
                                            plan.getStartDate(),
                                            plan.getEndDate());
                                    holder.dateRangeText.setText(text);
                                }
                                else {
                                    holder.dateRangeText.setText(context.getString(R.string.still_home_text_zero));
                                }
                            }
                        }

                    } else {
                        holder.expandIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                        // The contacts list is asked to measure again now that its parent becomes
                        // visible.
                        holder.contactsList.requestLayout();

                        if (plan.getId() == 15) {
                            holder.scheduleRow.setVisibility(View.VISIBLE);
                            holder.dateRangeText.setVisibility(View.GONE);

                            if (isPremium2()) {
                                holder.status.setText(R.string.plan_active_expanded);
                                holder.dateRangeText.setVisibility(View.GONE);

                                if (plan.getActive() == 1) {

                                    String text;

                                    if (plan.isInProgress()) {
                                        text  = String.format(context.getString(R.string.action_plan_desc_in_progress),
                                                plan.getStartDate(),
                                                plan.getStartTime(),
                                                plan.getEndDate(),
                                                plan.getEndTime());
                                    }
                                    else {
                                        text  = String.format(context.getString(R.string.action_plan_desc_premium),
                                                plan.getStartDate(),
                                                plan.getStartTime(),
                                                plan.getEndDate(),
                                                plan.getEndTime());
                                    }
                                    fragment.showActionPlanPremiumScheduled(text);
                                }
                                else {
                                    fragment.hideActionPlanPremiumScheduled();
                                }
                            }
                        }
                    }
                }
            });

            holder.addContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the plan id on the fragment, registers it as communicator and opens
                    // the edit screen with the id under the ActionPlanId key; the edit button
                    // further down does the same.
                    fragment.setPlanBeingUpdated(plan.getId());
                    ((BaseActivity) fragment.getActivity()).setFragmentCommunicator(fragment);
                    Bundle data = new Bundle();
                    data.putSerializable("com.cysatro.android.mycontrolActionPlanId", plan.getId());
                    AppNavigator.navigateWithBackStack((FragmentActivity) context, ViewFactory.ViewId.ACTION_PLAN_EDIT, data);
                }
            });

            // Editable plans show dates reformatted to dd-MMM-yyyy. A string that parseDate cannot
            // read, giving null, falls back to the placeholder label, so each button shows either
            // a formatted date or its label.
            if(plan.isEditable()) {

                if (!TextUtils.isEmpty(plan.getStartDate())) {
                    Date startDate = ErrorMessages.parseDate(plan.getStartDate());
                    if(startDate != null){
                        String dateAsString = ErrorMessages.formatDate(startDate, "dd-MMM-yyyy");
                        holder.startDateButton.setText(dateAsString);
                    }
                    else {
                        holder.startDateButton.setText(context.getString(R.string.start_date));
                    }
                }
                else {
                    holder.startDateButton.setText(context.getString(R.string.start_date));
                }
                if (!TextUtils.isEmpty(plan.getEndDate())) {
                    Date endDate = ErrorMessages.parseDate(plan.getEndDate());
                    if(endDate != null){
                        String dateAsString = ErrorMessages.formatDate(endDate, "dd-MMM-yyyy");
                        holder.endDateButton.setText(dateAsString);
                    }
                    else {
                        holder.endDateButton.setText(context.getString(R.string.end_date));
                    }
                }
                else {
                    holder.endDateButton.setText(context.getString(R.string.end_date));
                }

                // A premium plan in progress locks the start date by greying and disabling the
                // button and removing its listener. Otherwise the button is re-enabled, because a
                // recycled view may have been disabled.
                if (hasPremiumService() && plan.isInProgress()) {
                    holder.startDateButton.setTextColor(ContextCompat.getColor(context, R.color.disabled_grey));
                    holder.startDateButton.setEnabled(false);
                    holder.startDateButton.setOnClickListener(null);
                }
                else {
                    holder.startDateButton.setTextColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
                    holder.startDateButton.setEnabled(true);

                    holder.startDateButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Premium users pick the date inline. Other users go to the calendar
                            // screen, after the fragment is given the plan id and the true/false
                            // pair that marks the start date as the one awaited.
                            if (isPremium2()) {
                                Calendar mCurrentDate = Calendar.getInstance();
                                int year = mCurrentDate.get(Calendar.YEAR);
                                int month = mCurrentDate.get(Calendar.MONTH);
                                int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                                // Opens at today. DatePicker months are zero-based like
                                // Calendar's, so monthOfYear passes straight to set. The time
                                // fields keep the current time, but only the formatted day reaches
                                // the button.
                                DatePickerDialog startPickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        Calendar c = Calendar.getInstance();
                                        c.set(year, monthOfYear, dayOfMonth);
                                        holder.startDateButton.setText(ErrorMessages.formatDate(c.getTime(), "dd-MMM-yyyy"));
                                    }
                                }, year, month, day);
                                startPickerDialog.show();

                            }
                            else {
                                fragment.setPlanBeingUpdated(plan.getId());
                                fragment.setIsWaitingCalendarResponse(true, false);
                                ((BaseActivity) fragment.getActivity()).setFragmentCommunicator(fragment);
                                Bundle data = new Bundle();
                                data.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);
                                AppNavigator.navigateWithBackStack(fragment.getActivity(), ViewFactory.ViewId.CALENDAR, data);
                            }
                        }
                    });
                }

                // The end date is never locked. It follows the same inline-or-calendar choice,
                // with the flag pair reversed to false/true.
                holder.endDateButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (isPremium2()) {
                            Calendar mCurrentDate = Calendar.getInstance();
                            int year = mCurrentDate.get(Calendar.YEAR);
                            int month = mCurrentDate.get(Calendar.MONTH);
                            int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog startPickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    Calendar c = Calendar.getInstance();
                                    c.set(year, monthOfYear, dayOfMonth);
                                    holder.endDateButton.setText(ErrorMessages.formatDate(c.getTime(), "dd-MMM-yyyy"));
                                }
                            }, year, month, day);
                            startPickerDialog.show();
                        }
                        else {
                            fragment.setPlanBeingUpdated(plan.getId());
                            fragment.setIsWaitingCalendarResponse(false, true);
                            ((BaseActivity) fragment.getActivity()).setFragmentCommunicator(fragment);
                            Bundle data = new Bundle();
                            data.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);
                            AppNavigator.navigateWithBackStack(fragment.getActivity(), ViewFactory.ViewId.CALENDAR, data);
                        }
                    }
                });
            }

            // Contacts are bound only when the nested list exists and is non-empty. Each such row
            // builds a new contact adapter, sizes the ListView to all its children and becomes the
            // adapter kept in contactsAdapter.
            if (plan.getActionPlansContactsList() != null
                    && plan.getActionPlansContactsList().getActionPlansContactsList() != null
                    && !plan.getActionPlansContactsList().getActionPlansContactsList().isEmpty()) {

                contactsAdapter = new ActionPlanContactAdapter(fragment, plan.getId(), plan.isEditable());
                contactsAdapter.init(context, plan.getActionPlansContactsList().getActionPlansContactsList());
                holder.contactsList.setAdapter(contactsAdapter);
                // The list sits inside another list's row, so its height is set from its children
                // rather than letting it scroll.
                ViewUtils.setListViewHeightBasedOnChildren(holder.contactsList);

                // Three or more contacts show the more-contacts text and enable long-press
                // reordering.
                if (plan.getActionPlansContactsList().getActionPlansContactsList().size() > 2) {
                    holder.moreContactsText.setVisibility(View.VISIBLE);

                    holder.contactsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // Outside app mode, a long press flips the contact adapter's
                            // reorderable flag and redraws the list. Returning true consumes the
                            // press either way.
                            if(!Session.isAppMode()) {
                                ActionPlanContactAdapter adapter = (ActionPlanContactAdapter)holder.contactsList.getAdapter();
                                adapter.reorderable = !adapter.reorderable;
                                adapter.notifyDataSetChanged();
                            }
                            return true;
                        }
                    });
                }
                else {
                    holder.moreContactsText.setVisibility(View.GONE);
                }

                // One to six contacts keep the add button; seven or more hide it.
                if(plan.getActionPlansContactsList().getActionPlansContactsList().size() < 7) {
                    holder.addContactButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.addContactButton.setVisibility(View.GONE);
                }
            }
            else {
                holder.moreContactsText.setVisibility(View.GONE);
            }

            // Runs after the count check, so premium plan 15 hides the add button whatever the
            // count and shows the save, end-now and edit actions instead.
            if (plan.getId() == 15 && hasPremiumService()) {
                holder.addContactButton.setVisibility(View.GONE);
                holder.premiumButtonRow.setVisibility(View.VISIBLE);
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Save builds a new ActionPlan from the on-screen values. The date button
                        // labels are converted from dd-MMM-yyyy by reformatDate, and the times are
                        // taken as shown.
                        ActionPlan actionPlan = new ActionPlan();
                        String startDate = ErrorMessages.reformatDate(holder.startDateButton.getText(),
                                "dd-MMM-yyyy");

                        String endDate = ErrorMessages.reformatDate(holder.endDateButton.getText(),
                                "dd-MMM-yyyy");

                        actionPlan.setStartDate(startDate);
                        actionPlan.setStartTime(holder.startTimeText.getText().toString());

                        actionPlan.setEndDate(endDate);
                        actionPlan.setEndTime(holder.endTimeText.getText().toString());

                        // Requires a valid end date that falls after the start. The start date
                        // must also be valid, or the original plan must already store a non-empty
                        // start date. If only the start check fails but plan has a stored start
                        // date, the save still goes ahead.
                        if (actionPlan.isEndDateValid() && actionPlan.isEndDateAfterStartDate() &&
                                (actionPlan.isStartDateValid() ||
                                        (!actionPlan.isStartDateValid() && !StringHelper.isEmpty(plan.getStartDate())))) {
                            fragment.showProgress();
                            // The XML combines the edited copy with the original plan, and the
                            // premium flag is looked up for this plan's id. On success, the
                            // fragment is given the values still shown on the row.
                            App.getDataSource().updateActionPlan(fragment.getActivity(), plan,
                                    ActionPlanXmlWriter.Companion.toXml(actionPlan, plan), Session.isPremiumServiceEnabled(plan.getId()),
                                    new Listeners.ResponseListener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            fragment.hideProgress();
                                            fragment.showSuccessUpdate(holder.startDateButton.getText(),
                                                    holder.startTimeText.getText().toString(),
                                                    holder.endDateButton.getText(),
                                                    holder.endTimeText.getText().toString());
                                        }
                                    }, new Listeners.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(ErrorResponse error) {
                                            fragment.hideProgress();
                                            // An error with a message is shown in a dialog; a null
                                            // error, or one without a message, is reported as a
                                            // session timeout.
                                            if (error != null && error.getMessage() != null) {
                                                fragment.showErrorDialog(error.getMessage(), context.getString(R.string.action_plan_unable_to_update_title));
                                            } else {
                                                fragment.notifyMessage(context.getString(R.string.session_timeout));
                                            }
                                        }
                                    });
                        }
                        else {
                            // When validation fails, only the invalid-dates dialog is shown and
                            // nothing is sent.
                            fragment.showErrorDialog(context.getString(R.string.action_plan_invalid_dates), context.getString(R.string.wrong));
                        }
                    }
                });

                holder.endDateAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // After the user confirms, ending now sends XML built from a fresh
                        // ActionPlan on which no setters are called. Cancel does nothing.
                        ActionPlan actionPlan = new ActionPlan();
                        MessageDialog messageDialog = new MessageDialog(fragment.getActivity(),
                                context.getString(R.string.action_plan_end_now_title),
                                context.getString(R.string.action_plan_end_now_text),
                                new MessageDialogListener() {
                                    @Override
                                    public void onResult(Intent data) {
                                        fragment.showProgress();
                                        App.getDataSource().updateActionPlan(fragment.getActivity(), plan,
                                                ActionPlanXmlWriter.Companion.toXml(actionPlan, plan), Session.isPremiumServiceEnabled(plan.getId()),
                                                new Listeners.ResponseListener() {
                                                    @Override
                                                    public void onResponse(Object response) {
                                                        fragment.hideProgress();
                                                        // On success the fragment reloads. Any error is
                                                        // reported as a session timeout without its message.
                                                        fragment.refresh();
                                                    }
                                                }, new Listeners.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(ErrorResponse error) {
                                                        fragment.hideProgress();
                                                        fragment.notifyMessage(context.getString(R.string.session_timeout));
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                        messageDialog.show();
                    }
                });

                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.setPlanBeingUpdated(plan.getId());
                        ((BaseActivity) fragment.getActivity()).setFragmentCommunicator(fragment);
                        Bundle data = new Bundle();
                        data.putSerializable("com.cysatro.android.mycontrolActionPlanId", plan.getId());
                        AppNavigator.navigateWithBackStack((FragmentActivity) context, ViewFactory.ViewId.ACTION_PLAN_EDIT, data);
                    }
                });
            }
        }

        // App mode hides the more-contacts text whatever the count. This runs last so it wins, and
        // it also covers rows whose plan is null.
        if(Session.isAppMode()) {
            holder.moreContactsText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Also refreshes the contact adapter last stored in contactsAdapter. Other rows' contact
     * adapters are rebuilt when those rows bind again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Package-visible alias of hasPremiumService, called from click handlers so premium is checked
     * at click time rather than at bind time.
     */
    static boolean isPremium2() {

        return hasPremiumService();
    }

    // Service 45 decides whether the premium schedule options are available
    private static boolean hasPremiumService() {

        // Each call reads the current installation again. A missing installation or missing
        // service 45 counts as not premium.
        return Session.getCurrentInstallation() != null &&
                Session.getCurrentInstallation().getServiceByIdService(45) != null &&
                Session.getCurrentInstallation().getServiceByIdService(45).isPremium();

    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip findViewById. Its
     * fields are assigned only when a row is inflated.
     */
    static final class ViewHolder {

        VeriTextView alias;
        ImageView expandIcon;
        VeriTextView status;
        LinearLayout detailsLayout;
        LinearLayout expandArea;
        LinearLayout scheduleRow;
        LinearLayout premiumRow;
        LinearLayout premiumScheduleRow;
        LinearLayout premiumActionRow;
        LinearLayout premiumButtonRow;
        ListView contactsList;
        TextView moreContactsText;
        PrimaryButton addContactButton;
        PrimaryButton saveButton;
        TextView endDateAction;
        Button editButton;
        IconButton startDateButton;
        IconButton endDateButton;
        TextView startTimeText;
        TextView endTimeText;
        VeriTextView dateRangeText;
        VeriCheckBox agreeCheckBox;
    }
}
