/*
 * A schedule row that holds a time of day in a Calendar, shows it as a zero-padded hour and
 * minute, and changes it through a 24-hour picker dialog. bindViews creates the calendar at the
 * current time. The dialog and setTime write into it, and getInput, getHourOfDay and getMinute
 * read from it.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Schedule;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleFieldTimePicker extends ScheduleField<String> {

    /**
     * The dialog edits only hour and minute, so the date and seconds stay at whatever bindViews or
     * setTime left.
     */
    Calendar calendar;
    public TextView timeView;

    public ScheduleFieldTimePicker(Context context) {
        super(context);
    }

    public ScheduleFieldTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleFieldTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getInputStubResId() {
        return R.layout.schedule_field_time;
    }

    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);
        calendar = Calendar.getInstance(Locale.getDefault());

        timeView = ((TextView) rootView.findViewById(R.id.schedule_field_time_text));
        timeView.setText(getFormattedTime());

        rootView.findViewById(R.id.schedule_field_time_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = getContext();
                // With any other context, the button does nothing.
                if (context instanceof FragmentActivity) {
                    TimePickerDialog dialog = new TimePickerDialog(context, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);

                            timeView.setText(getFormattedTime());
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public String getInput() {
        // Uses the same format object that setTime parses with.
        return Schedule.TIME_DATE_FORMAT.format(calendar.getTime());
    }


    public void setTime(String time) {
        try {
            // Replaces the calendar's entire instant with the parsed one, not just its hour and
            // minute; text that cannot be parsed is logged and leaves both the calendar and the
            // view unchanged.
            calendar.setTime(Schedule.TIME_DATE_FORMAT.parse(time));
            timeView.setText(getFormattedTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }
    final String getFormattedTime() {
        // Example: a time of 7:05 yields "07" and "05", which the schedule_field_time_format
        // string combines.
        return getContext().getString(R.string.schedule_field_time_format,
                String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)),
                String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE))
        );
    }
}
