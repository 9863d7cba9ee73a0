/*
 * A schedule row of seven day check boxes, Monday through Sunday, labelled with day names from the
 * default locale. bindViews finds and labels the boxes, and getInput encodes the selection as a
 * seven-character string. setEnabledDays sets the boxes from an array in the same Monday-first
 * order.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.model.Schedule;

import java.util.Calendar;
import java.util.Locale;

public class ScheduleFieldWeekdaysSelector extends ScheduleField<String> {

    public VeriCheckBox mondayBox;
    public VeriCheckBox tuesdayBox;
    public VeriCheckBox wednesdayBox;
    public VeriCheckBox thursdayBox;
    public VeriCheckBox fridayBox;
    public VeriCheckBox saturdayBox;
    public VeriCheckBox sundayBox;

    public ScheduleFieldWeekdaysSelector(Context context) {
        super(context);
    }

    public ScheduleFieldWeekdaysSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleFieldWeekdaysSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getInputStubResId() {
        return R.layout.schedule_field_weekdays;
    }

    @Override
    protected final void bindViews(View rootView) {
        super.bindViews(rootView);

        mondayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_monday);
        tuesdayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_tuesday);
        wednesdayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_wednesday);
        thursdayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_thursday);
        fridayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_friday);
        saturdayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_saturday);
        sundayBox = (VeriCheckBox) rootView.findViewById(R.id.schedule_field_sunday);

        // The labels come from getDayName, so their text follows the default locale and
        // SHORT_DATE_FORMAT rather than layout strings.
        mondayBox.setText(getDayName(Calendar.MONDAY));
        tuesdayBox.setText(getDayName(Calendar.TUESDAY));
        wednesdayBox.setText(getDayName(Calendar.WEDNESDAY));
        thursdayBox.setText(getDayName(Calendar.THURSDAY));
        fridayBox.setText(getDayName(Calendar.FRIDAY));
        saturdayBox.setText(getDayName(Calendar.SATURDAY));
        sundayBox.setText(getDayName(Calendar.SUNDAY));

        mondayBox.setLargeIconPadding();
        tuesdayBox.setLargeIconPadding();
        wednesdayBox.setLargeIconPadding();
        thursdayBox.setLargeIconPadding();
        fridayBox.setLargeIconPadding();
        saturdayBox.setLargeIconPadding();
        sundayBox.setLargeIconPadding();
    }

    @Override
    public String getInput() {
        // One character per day from Monday to Sunday: "1" when the box reports isSelected and "0"
        // otherwise; for example, Monday, Wednesday and Friday selected gives "1010100".
        return (mondayBox.isSelected() ? "1" : "0") +
                (tuesdayBox.isSelected() ? "1" : "0") +
                (wednesdayBox.isSelected() ? "1" : "0") +
                (thursdayBox.isSelected() ? "1" : "0") +
                (fridayBox.isSelected() ? "1" : "0") +
                (saturdayBox.isSelected() ? "1" : "0") +
                (sundayBox.isSelected() ? "1" : "0");
    }

    private static String getDayName(int dayOfWeek) {
        // A fresh calendar is moved to the requested weekday within the current week, and that
        // date is formatted with SHORT_DATE_FORMAT.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return Schedule.SHORT_DATE_FORMAT.format(cal.getTime());
    }
    public void setEnabledDays(String[] days){
        // A null array or one with fewer than seven entries changes nothing; entries past index 6
        // are ignored.
        if(days!=null  && days.length>=7){
            // Only the exact string "1" checks a box and any other value unchecks it; a null entry
            // throws NullPointerException.
            mondayBox.setChecked(days[0].equals("1"));
            tuesdayBox.setChecked(days[1].equals("1"));
            wednesdayBox.setChecked(days[2].equals("1"));
            thursdayBox.setChecked(days[3].equals("1"));
            fridayBox.setChecked(days[4].equals("1"));
            saturdayBox.setChecked(days[5].equals("1"));
            sundayBox.setChecked(days[6].equals("1"));
        }

    }
}
