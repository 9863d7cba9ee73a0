/*
 * A schedule row holding a start date and an end date, each shown in a text view that opens a date
 * picker when clicked. The two Date fields are the state: picking a day writes into the Date
 * object in place and refreshes its text, the setters replace the objects, and the getters format
 * them for display or for the server. isValidRange checks the pair.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleFieldDatesPicker extends ScheduleField<String> {

    /**
     * Both fields hold the construction instant, time of day included, while a picked day is
     * stored at midnight; isValidRange compares these exact instants.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    private TextView startDateView;
    private TextView endDateView;

    public ScheduleFieldDatesPicker(Context context) {
        super(context);
    }

    public ScheduleFieldDatesPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleFieldDatesPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getInputStubResId() {
        return R.layout.schedule_field_dates;
    }

    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);

        // Both views first show the current date in display format.
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        startDateView = (TextView) rootView.findViewById(R.id.schedule_field_start_date);
        startDateView.setText(Schedule.VIEW_DATE_FORMAT.format(cal.getTime()));
        startDateView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The field is read when the click happens, so a Date set later through
                // setStartDate is the one the dialog edits.
                setupDateDialog(startDate, startDateView);
            }
        });

        endDateView = (TextView) rootView.findViewById(R.id.schedule_field_end_date);
        endDateView.setText(Schedule.VIEW_DATE_FORMAT.format(cal.getTime()));
        endDateView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                setupDateDialog(endDate, endDateView);
            }
        });
    }

    /**
     * Changes date in place, so any holder of that same object, such as a caller of setStartDate
     * or getStartDate, sees the new day.
     */
    private void setupDateDialog(final Date date, final TextView dateView) {
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker and Calendar both count months from 0, so month passes
                        // through unchanged; the result is local midnight of the chosen day.
                        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                        date.setTime(calendar.getTimeInMillis());
                        dateView.setText(Schedule.VIEW_DATE_FORMAT.format(date));
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }

    // Both dates set, start not after end, and end not in the past.
    public final boolean isValidRange() {
        // The end date is compared to the start of today, so an end date of today passes.
        Calendar today = Calendar.getInstance(Locale.getDefault());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Worked case: if the start is left untouched it holds the construction instant, say 15:00
        // today, and picking today as the end stores 00:00 today, so start is after end and the
        // range fails until the start is picked too.
        return !TextUtils.isEmpty(startDateView.getText()) && !TextUtils.isEmpty(endDateView.getText())
                && (startDate.getTime() <= endDate.getTime())
                && today.getTimeInMillis() <= endDate.getTime();
    }

    @Override
    @Deprecated
    public String getInput() {
        // Returns only the start date in server format; the end date comes from getServerEndDate.
        return getServerStartDate();
    }

    public Date getStartDate() {
        // Returns the live object rather than a copy, so changes made to it affect later checks
        // and formats but not the text view.
        return this.startDate;
    }

    public String getServerStartDate() {
        return Schedule.TO_SERVER_DATE_FORMAT.format(startDate);
    }

    public String getServerEndDate() {
        return Schedule.TO_SERVER_DATE_FORMAT.format(endDate);
    }

    public String getViewStartDate() {
        return Schedule.VIEW_DATE_FORMAT.format(startDate);
    }

    public String getViewEndDate() {
        return Schedule.VIEW_DATE_FORMAT.format(endDate);
    }

    public void setStartDate(Date startDate) {
        // Keeps the caller's own object, so a later pick in the dialog changes that object.
        this.startDate = startDate;
        this.startDateView.setText(getViewStartDate());
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
        this.endDateView.setText(getViewEndDate());
    }
}
