/*
 * Lets the user pick an optional start and end date and returns them as millisecond extras. Each
 * date button sets one of two selecting flags and swaps the filter panel for a calendar. The
 * select-date button copies the calendar's first selected date into the start or end fields and
 * clears both flags. It then refreshes the button labels through setupViews and shows the filter
 * panel again. validate always passes, so every OK press reaches submitForm, which puts only the
 * dates that were picked.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriCalendar;

import java.util.Date;
import java.util.NavigableSet;

import unnamed.DialogResultListener;
import unnamed.ErrorMessages;

public class FilterDateDialog extends FormDialog {
    private static final String TAG = FilterDateDialog.class.getSimpleName();

    /**
     * Keys are the class name plus a suffix, such as FilterDateDialogSTART_DATE; their values are
     * Date.getTime() longs.
     */
    public static final String START_DATE_EXTRA = TAG + "START_DATE";
    public static final String END_DATE_EXTRA = TAG + "END_DATE";

    @BindView(R.id.filter_container)
    protected View filterContainer;

    @BindView(R.id.calendar_container)
    protected View calendarContainer;

    @BindView(R.id.filterStartDate)
    protected IconButton filterStartDate;

    @BindView(R.id.filterEndDate)
    protected IconButton filterEndDate;

    @BindView(R.id.calendar)
    protected VeriCalendar calendar;

    /**
     * Null until picked; submitForm leaves the matching extra out while it is null.
     */
    private Date startDate;

    private Date endDate;

    /**
     * Label for the start button; while empty, setupViews keeps the layout's own text.
     */
    private String startDateText = "";

    private String endDateText = "";

    /**
     * Which date the open calendar edits: at most one is true, and both are false whenever the
     * filter panel is shown.
     */
    private boolean selectingStart;
    private boolean selectingEnd;

    public FilterDateDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    public final void onBeforeSetup() {
        super.onBeforeSetup();

        mOKButton.setText(getContext().getString(R.string.call_ok));

        filterStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingEnd = false;
                selectingStart = true;
                setCalendarVisible(true);
            }
        });

        filterEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectingStart = false;
                selectingEnd = true;
                setCalendarVisible(true);
            }
        });

        // Single selection, so onDateSelected reads just the first date of the set.
        calendar.setSelectMode(VeriCalendar.CalendarMode.ONE);
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        mOKButton.setText(getContext().getString(R.string.call_ok));

        // Labels change only after a date was picked.
        if(!TextUtils.isEmpty(startDateText)) {
            filterStartDate.setText(startDateText);
        }

        if(!TextUtils.isEmpty(endDateText)) {
            filterEndDate.setText(endDateText);
        }
    }

    /**
     * The two containers are toggled oppositely, so exactly one is visible.
     */
    private void setCalendarVisible(boolean isVisible) {
        filterContainer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        calendarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.selectDate)
    protected void onDateSelected() {
        NavigableSet<Date> selectedDates = calendar.getSelectedDates();
        // A null or empty selection leaves both dates unchanged but still clears the flags and
        // closes the calendar.
        if(selectedDates != null && selectedDates.iterator().hasNext()) {
            Date selectedDate = selectedDates.iterator().next();
            // Day-month-year with dashes, two-digit day and month, four-digit year.
            String dateText = ErrorMessages.formatDate(selectedDate, "dd-MM-yyyy");
            if(selectingStart) {
                startDate = selectedDate;
                startDateText = dateText;
            } else if(selectingEnd) {
                endDate = selectedDate;
                endDateText = dateText;
            }
        }
        selectingStart = false;
        selectingEnd = false;
        // Rewrites the button labels from the stored texts; it also sets the OK caption again.
        setupViews();
        setCalendarVisible(false);
    }

    @Override
    protected final boolean validate() {
        return true;
    }

    @Override
    protected final void submitForm() {
        Intent dataIntent = new Intent();
        if(startDate != null) {
            dataIntent.putExtra(START_DATE_EXTRA, startDate.getTime());
        }

        if(endDate != null) {
            dataIntent.putExtra(END_DATE_EXTRA, endDate.getTime());
        }

        if(resultListener != null) {
            resultListener.onResult(dataIntent);
        }
        cancel();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_filter_date;
    }
}
