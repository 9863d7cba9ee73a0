/*
 * Fills list rows with Scheduling entries: a description, an on/off status icon, a bold action
 * followed by its recurrence text, a date range, and edit and delete buttons. getView reuses row
 * views through a ViewHolder kept in the view's tag. On each call it rewires the buttons and
 * rebuilds every text from the entry at that position. Button taps go to the single
 * OnEditAlertSelected listener along with the row position. getInfoText turns the entry's day
 * flags into names through getDayName, and getDatesText formats the start and end dates.
 */
package com.cysatro.android.mycontrol.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.Scheduling;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorMessages;

public class AlertListAdapter extends CustomBaseAdapter<Scheduling> {

    /**
     * Pattern handed to ErrorMessages.formatDate for both the start date and the end date of a
     * row.
     */
    private static final String DATE_FORMAT = "dd MMMM yyyy";
    private static final String TAG = AlertListAdapter.class.getSimpleName();

    /**
     * Replaces any earlier listener; when none is set, or it is null, taps on edit and delete do
     * nothing.
     */
    public void setEditAlertListener(OnEditAlertSelected editAlertListener) {
        this.mEditAlertListener = editAlertListener;
    }

    private OnEditAlertSelected mEditAlertListener;

    /**
     * Caches the six child views of one row so that a recycled row skips the findViewById lookups.
     */
    static final class ViewHolder {

        TextView descriptionView;
        ImageView statusIcon;
        ImageView editButton;
        ImageView deleteButton;
        TextView infoText;
        TextView datesText;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public interface OnEditAlertSelected {
        void onEditAlertSelected(int position);
        void onDeleteAlertSelected(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final Scheduling scheduling =  list.get(position);

        // A null convertView means there is no recycled row, so a new one is inflated without
        // attaching it to parent, since the ListView attaches rows itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_view_row_staff_settings, parent, false);
            holder = new ViewHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.settings_text_view);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.settings_image_view);
            holder.editButton = (ImageView) convertView.findViewById(R.id.setting_edit_button);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.setting_remove_button);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text_view);
            holder.datesText = (TextView) convertView.findViewById(R.id.date_text_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Listeners are set on every call, not only when a row is inflated, because a recycled row
        // now shows a different position and its old listeners captured the old one.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlertListAdapter.this.mEditAlertListener != null) {
                    AlertListAdapter.this.mEditAlertListener.onEditAlertSelected(position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AlertListAdapter.this.mEditAlertListener != null) {
                    AlertListAdapter.this.mEditAlertListener.onDeleteAlertSelected(position);
                }
            }
        });

        // Fields are cleared first so that a null entry shows an empty row instead of whatever the
        // recycled view displayed before.
        holder.descriptionView.setText("");
        holder.statusIcon.setBackgroundResource(0);
        holder.infoText.setText("");
        holder.datesText.setText("");

        if (scheduling != null) {

            holder.descriptionView.setText(scheduling.getDescSch());

            holder.infoText.setText(getInfoText(scheduling));
            holder.datesText.setText(getDatesText(scheduling));

            // The status icon is the yes circle only when getActiva() equals the name of
            // statusType.S; any other value shows the no circle.
            holder.statusIcon.setBackgroundResource(scheduling.getActiva().equals(Scheduling.statusType.S.name()) ? R.drawable.ic_circle_yes_small : R.drawable.ic_circle_no_small);

        }

        return convertView;
    }

    private SpannableStringBuilder getInfoText(Scheduling model){
        // Each '1' in the days string marks the day at that index as selected
        char[] days = model.getDaysSch().toCharArray();
        List<Integer> selectedDays = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            if (days[i] == '1') {
                selectedDays.add(i);
            }
        }
        String daysText;
        // Three cases by the number of selected days: none shows only the hour, all seven use the
        // every-day hour text, and any count in between lists the day names in the days-and-hour
        // text.
        if (selectedDays.size() == 0){
            daysText = model.getHourSch();
        }else if (selectedDays.size() == 7){
            daysText = String.format(context.getString(R.string.backlight_recurrency_hour), model.getHourSch());
        }else{
            StringBuilder textBuilder = new StringBuilder();
            if(selectedDays.size() == 1)
                textBuilder.append(getDayName(selectedDays.get(0)));
            else {
                // Days are joined with " y " before the last one: indices 1, 3 and 5 give "Monday,
                // Wednesday y Friday" for those day names, and indices 1 and 5 give "Monday y
                // Friday".
                for (int i = 0; i < selectedDays.size(); i++) {
                    String currentDay = getDayName(selectedDays.get(i));
                    if (i == selectedDays.size() -1){
                        textBuilder.append(" y "+currentDay);
                    } else if (i == selectedDays.size() -2){
                        textBuilder.append(currentDay);
                    } else {
                        textBuilder.append(currentDay + ", ");
                    }
                }
            }
            daysText = String.format(context.getString(R.string.backlight_recurrency_days_hour), model.getHourSch(), textBuilder);
        }
        String infoText = String.format(context.getString(R.string.scheduling_info_text), model.getActionSch(), daysText);
        SpannableStringBuilder spanInfoText = new SpannableStringBuilder(infoText);
        // The bold span covers the first getActionSch().length() characters, so it lines up with
        // the action only while scheduling_info_text starts with the action placeholder.
        spanInfoText.setSpan(new StyleSpan(Typeface.BOLD),0, model.getActionSch().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanInfoText;
    }

    /**
     * Index 0 is Sunday through 6 for Saturday, matching the position in the days string; any
     * other index falls back to Sunday.
     */
    private String getDayName(int dayNumber){
        switch (dayNumber){
            case 0:
                return context.getString(R.string.day_sunday);
            case 1:
                return context.getString(R.string.day_monday);
            case 2:
                return context.getString(R.string.day_tuesday);
            case 3:
                return context.getString(R.string.day_wednesday);
            case 4:
                return context.getString(R.string.day_thursday);
            case 5:
                return context.getString(R.string.day_friday);
            case 6:
                return context.getString(R.string.day_saturday);
        }
        return context.getString(R.string.day_sunday);
    }

    private String getDatesText(Scheduling model){
        String startDateString = ErrorMessages.formatDate(model.getStartDateSch(), DATE_FORMAT);
        String endDateString = ErrorMessages.formatDate(model.getEndDateSch(), DATE_FORMAT);
        return String.format(context.getString(R.string.scheduling_date_text), startDateString, endDateString);
    }
}
