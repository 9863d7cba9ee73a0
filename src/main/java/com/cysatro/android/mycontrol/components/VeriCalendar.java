package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.TreeMap;

import unnamed.CalendarDayAdapter;

/**
 * Calendar component
 */
public class VeriCalendar extends LinearLayout {

	/**
	 * Listener fired when a the day is selected.
	 */
	public interface DateSelectListener {
		/**
		 *
		 * @param index
		 *            The index of the days grid of the day selected.
		 * @see VeriCalendar#days
		 */
		public void onDaySelected(int index);
	}

	/**
	 * ONE keeps at most one selected date and SEVERAL allows many. The XML attribute sets the same
	 * mode, with value 1 meaning SEVERAL.
	 */
	public enum CalendarMode
	{
		ONE,
		SEVERAL
	}
	private boolean multiSelect;

	/**
	 * Week days headers
	 */
	@BindView(R.id.day1)
	protected VeriTextView mDay1;
	@BindView(R.id.day2)
	protected VeriTextView mDay2;
	@BindView(R.id.day3)
	protected VeriTextView mDay3;
	@BindView(R.id.day4)
	protected VeriTextView mDay4;
	@BindView(R.id.day5)
	protected VeriTextView mDay5;
	@BindView(R.id.day6)
	protected VeriTextView mDay6;
	@BindView(R.id.day7)
	protected VeriTextView mDay7;

	/**
	 * Month Title
	 */
	@BindView(R.id.month_label)
	protected VeriTextView mMonthTitle;

	/**
	 * Calendar adapter
	 */
	private CalendarDayAdapter adapter;

	/**
	 * Calendar grid
	 */
	@BindView(R.id.calendar_grid)
	protected VeriCalendarGridView mCalendarGrid;

	/**
	 * Selected days
	 */

	private TreeMap<Date,Integer> selectedDates;

	/**
	 * Date format for the month and year title
	 */
	private String monthFormat;

	private int leadingDays;

	/**
	 * List of days to show in the calendar.
	 */
	private List<Date> days;

	/**
	 * Calendar with the current month/year
	 */
	private Calendar calendar;

	/**
	 * Set the month format for the month/year title
	 *
	 * @param monthFormat
	 *            Format date string. See<br />
	 *            {@link SimpleDateFormat}<br />
	 *
	 *            {@link Date}
	 */
	public void setMonthAndYearFormat(String monthFormat) {
		// This takes effect at once, as the title is redrawn here.
		this.monthFormat = monthFormat;
		updateMonthTitle();
	}

	/**
	 * The item click listener reads multiSelect every time. The adapter gets its value when
	 * buildDays creates it, so the view is refreshed here.
	 */
	public void setSelectMode(CalendarMode mode) {
		switch (mode)
		{

			case ONE:
				this.multiSelect=false;
				break;
			case SEVERAL:
				this.multiSelect = true;
				break;
		}
		refresh();
	}

	/**
	 * This is a live view backed by selectedDates. Removing from it clears a selection, and adding
	 * to it throws.
	 */
	public NavigableSet<Date> getSelectedDates() {
		return this.selectedDates.navigableKeySet();
	}


	public VeriCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(attrs);
	}

	public VeriCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(attrs);
	}

	@OnClick(R.id.month_left_arrow)
	protected void moveToPreviousMonth() {

		// Calendar.add carries over into the year. For example, January minus one month gives
		// December of the previous year.
		calendar.add(Calendar.MONTH, -1);

		refresh();

	}

	@OnClick(R.id.month_right_arrow)
	protected void moveToNextMonth() {

		calendar.add(Calendar.MONTH, 1);
		refresh();
	}


	/*
	 * *********************************************************************************************
	 * * VIEW SETUP
	 * **********************************************************************
	 * ***********************
	 */

	private void initView(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.vc_calendar, this);

		// The views must be bound before mCalendarGrid and the weekday headers are used below.
		ButterKnife.bind(this);
		setXMLValues(attrs);
		// This must exist before initCalendar, because refresh reads selectedDates in
		// markSelectedDates.
		selectedDates= new TreeMap <>();
		mCalendarGrid.setExpanded(true);
		monthFormat = "MMMM yyyy";

		initCalendar();

	}

	private void setXMLValues(AttributeSet attrs) {
		TypedArray calendarAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.VeriCalendar);

		try {
			// Index 0 of the styleable is the select mode. Only the value 1 turns on multi-select,
			// and a missing attribute gives 0, which is single select.
			this.multiSelect = calendarAttributes.getInt(R.styleable.VeriCalendar_vc_multiSelect,0) == 1;

		} finally {
			// Recycling in finally returns the TypedArray even if reading throws.
			calendarAttributes.recycle();
		}
	}

	/**
	 * Initialize the calendar.
	 */
	private void initCalendar() {
		// This takes the default locale, which decides getFirstDayOfWeek for the headers and for
		// the grid offset.
		calendar = Calendar.getInstance();

		populateWeekdays();
		refresh();
	}

	/**
	 * Populates the headers of the days of the week
	 */
	private void populateWeekdays() {
		List<VeriTextView> weekdays = new ArrayList<>();
		weekdays.add(mDay1);
		weekdays.add(mDay2);
		weekdays.add(mDay3);
		weekdays.add(mDay4);
		weekdays.add(mDay5);
		weekdays.add(mDay6);
		weekdays.add(mDay7);

		int firstDayOfTheWeek = calendar.getFirstDayOfWeek();

		// Set the days of the week
		int weekLength = weekdays.size();
		for (int dayIndex = 0; dayIndex < weekLength; dayIndex++) {
			// Day numbers run from SUNDAY=1 to SATURDAY=7. If the week starts on MONDAY (2),
			// indexes 0..5 give 2..7, and index 6 gives 8 % 8 = 0, which becomes 1, SUNDAY.
			int weekDay = firstDayOfTheWeek + dayIndex;
			weekDay = weekDay % (weekLength + 1);
			weekDay = weekDay < firstDayOfTheWeek ? weekDay + 1 : weekDay;

			weekdays.get(dayIndex).setText(weekdayName(weekDay));
		}
	}

	private void refresh() {
		// This order is required: markSelectedDates uses the adapter and leadingDays that
		// buildDays sets.
		updateMonthTitle();
		buildDays();
		markSelectedDates();
	}

	/*
	 * *********************************************************************************************
	 * * CALENDAR BUILD
	 * **********************************************************
	 * ***********************************
	 */

	/**
	 * Every calendar will have 6 rows of days in the grid. This will ensure
	 * that there is less variance in the calendar size. However this will
	 * inevitably add empty days at the end of the calendar on certain months.
	 */
	private void buildDays() {
		days = new ArrayList<>();

		// Clone the calendar to modify the dates
		Calendar monthCalendar = (Calendar) calendar.clone();

		// Set the date to the first day of the month
		monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

		// Calculate the number of the days to be shown before the first day of
		// month.
		int dayOfMonth = monthCalendar.get(Calendar.DAY_OF_WEEK);
		// The result is always between 0 and 6. With weeks starting MONDAY (2), a month starting
		// SUNDAY (1) gives 7 - (2 - 1) = 6, and one starting WEDNESDAY (4) gives 4 - 2 = 2.
		if (dayOfMonth < calendar.getFirstDayOfWeek()) {
			leadingDays = 7 - (calendar.getFirstDayOfWeek() - dayOfMonth);
		} else {
			leadingDays = monthCalendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek();
		}

		// Populate days before the first day of the month
		monthCalendar.add(Calendar.DAY_OF_MONTH, -leadingDays);

		// Create the 6 weeks of days. This will usually add days after the end
		// of the month. 7 days per week.
		while (days.size() < 7 * 6) {
			// Each Date keeps the time of day of calendar, so selection keys added from the grid
			// carry that time as well.
			days.add(monthCalendar.getTime());
			monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}


		// The adapter callback toggles a date: it stores the date with its grid index if absent
		// and removes it if present.
		adapter = new CalendarDayAdapter(getContext(), days, multiSelect, index ->{
			Date date= days.get(index);

			if(!this.selectedDates.containsKey(date))
			{
				this.selectedDates.put(date, index);
			}
			else
			{
				this.selectedDates.remove(date);
			}


		});

		mCalendarGrid.setAdapter(adapter);

		// In single-select mode, a tap clears the current selection and then either selects the
		// tapped date or, if it was the one selected, leaves nothing selected.
		mCalendarGrid.setOnItemClickListener((parent, view12, position, id) -> {
			Date selectedDate= days.get(position);
			// This is read before the clearing below, so tapping the selected date unselects it
			// instead of selecting it again.
			boolean remove= selectedDates.containsKey(selectedDate);


			if(!multiSelect)
			{
				if(!selectedDates.isEmpty())
				{
					// With a single selection, the lowest key is the only key.
					selectedDates.remove(selectedDates.firstKey());

				}

				if(remove)
				{
					view12.setSelected(false);
				}
				else
				{
					view12.setSelected(true);
					selectedDates.put(selectedDate,position);
				}

			}
		});

	}

	/**
	 * Sets the month and year title using the month format, with the first
	 * letter capitalised.
	 */
	private void updateMonthTitle() {
		SimpleDateFormat monthAndYearFormatter = new SimpleDateFormat(monthFormat);

		String title = monthAndYearFormatter.format(calendar.getTime());

		// Test if title is uncapitalised
		String firstChar = title.substring(0, 1);
		// For example, "januari" becomes "Januari"; a title that already starts with a capital is
		// left as it is.
		if (!firstChar.equals(firstChar.toUpperCase())) {
			title = title.substring(0, 1).toUpperCase() + title.substring(1);
		}

		// Update title UI
		mMonthTitle.setText(title);
	}

	/**
	 * Marks the selected dates shown in the current grid
	 */
	private void markSelectedDates() {
		Calendar thisMonthCalendar = (Calendar) calendar.clone();
		thisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		thisMonthCalendar.set(Calendar.HOUR_OF_DAY, 0);
		thisMonthCalendar.set(Calendar.MINUTE, 0);
		// The window starts at 00:00:01 of the first cell. Adding 42 days and subtracting 2
		// seconds ends it at 23:59:59 of the last cell.
		thisMonthCalendar.set(Calendar.SECOND, 1);


		// Date.getMonth is zero-based like Calendar.MONTH, so it can be compared directly in
		// computeCellIndex.
		int thisMonth = thisMonthCalendar.getTime().getMonth();
		Date firstDayOfTheMonth = thisMonthCalendar.getTime();

		int daysInMonth = thisMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		thisMonthCalendar.add(Calendar.DATE, -leadingDays);

		Date firstDayOfTheCalendar = thisMonthCalendar.getTime();
		// This is read after stepping back, so it is the length of the previous month. It is 0
		// when the grid has no leading days.
		int prevDaysInMonth = (leadingDays > 0) ? thisMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) : 0;

		thisMonthCalendar.add(Calendar.DATE, 42);
		thisMonthCalendar.add(Calendar.SECOND, -2);
		Date lastDayOfTheCalendar = thisMonthCalendar.getTime();


		// These are the first and last selected dates inside the 42-cell window. Either one is
		// null when no date falls in it.
		Date firstDateKey= selectedDates.ceilingKey(firstDayOfTheCalendar);
		Date lastDateKey= selectedDates.floorKey(lastDayOfTheCalendar);

		List <Integer> selectedPositions= new ArrayList <>();


		if(lastDateKey!=null&& firstDateKey!=null && firstDateKey.compareTo(lastDateKey)<=0)
		{

			if(lastDateKey.equals(firstDateKey))
			{
				selectedPositions.add(computeCellIndex(firstDateKey,firstDayOfTheMonth,thisMonth,prevDaysInMonth,daysInMonth));

			}
			else
			{
				for(Map.Entry <Date,Integer> entry : this.selectedDates.subMap(firstDateKey,true,lastDateKey,true).entrySet())
				{
					selectedPositions.add(computeCellIndex(entry.getKey(),firstDayOfTheMonth,thisMonth,prevDaysInMonth,daysInMonth));
				}
			}
		}



		// The adapter is rebuilt on every refresh, so when nothing is selected the fresh adapter
		// is left as it is.
		if(!selectedPositions.isEmpty()) {
			adapter.setSelectedDays(selectedPositions);
		}
	}

	/**
	 * This maps a date in the window to its cell index. For example, with 2 leading days and 31
	 * days in the month, the 10th gives 10-1+2 = 11 and the next month's 1st gives 31-1+2+1 = 33.
	 * With a 30-day previous month, its 30th gives 2-1-(30-30) = 1.
	 */
	private int computeCellIndex(Date date, Date firstDayOfTheMonth,int thisMonth, int prevDaysInMonth, int daysInMonth)
	{
		Calendar dateCalendar = new GregorianCalendar();
		dateCalendar.setTime(date);
		int dateMonth = dateCalendar.get(Calendar.MONTH);
		int toMarkDay;
		// Check the selection within this month. For selected dates in this month
		// we just have to find the correct cell. Since there are some days of the
		// prev month,
		// they also have to be taken into account
		if (dateMonth == thisMonth) {
			toMarkDay = dateCalendar.get(Calendar.DAY_OF_MONTH) - 1 + leadingDays;
		} else {
			// The selected day is in the prev or next month...
			// Check if the selected date is before the first date of this month.
			// This means it must be the prev month
			if (date.compareTo(firstDayOfTheMonth) < 0) {
				// Click at the last week of the prev month. Array starts from 0
				toMarkDay = leadingDays - 1;
				toMarkDay -= prevDaysInMonth - dateCalendar.get(Calendar.DAY_OF_MONTH);
			} else {
				// Click at the next month (assumed to be)
				// Go to end of the current month, then add the number of the leading
				// days from the next month
				// Array starts from 0
				toMarkDay = daysInMonth - 1 + leadingDays;
				toMarkDay += dateCalendar.get(Calendar.DAY_OF_MONTH);
			}
		}

		return toMarkDay;
	}

	/**
	 * This expects Calendar.SUNDAY..SATURDAY (1..7). Any other value falls back to the Sunday
	 * label.
	 */
	private String weekdayName(int dayNumber) {


		switch (dayNumber) {
			case Calendar.MONDAY:
				return getContext().getString(R.string.MONDAY_CAPITALIZED);
			case Calendar.TUESDAY:
				return getContext().getString(R.string.TUESDAY_CAPITALIZED);
			case Calendar.WEDNESDAY:
				return getContext().getString(R.string.WEDNESDAY_CAPITALIZED);
			case Calendar.THURSDAY:
				return getContext().getString(R.string.THURSDAY_CAPITALIZED);
			case Calendar.FRIDAY:
				return getContext().getString(R.string.FRIDAY_CAPITALIZED);
			case Calendar.SATURDAY:
				return getContext().getString(R.string.SATURDAY_CAPITALIZED);
			case Calendar.SUNDAY:
				return getContext().getString(R.string.SUNDAY_CAPITALIZED);
		}

		return getContext().getString(R.string.SUNDAY_CAPITALIZED);
	}
}
