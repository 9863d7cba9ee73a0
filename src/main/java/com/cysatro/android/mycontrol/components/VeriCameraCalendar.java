/*
 * Holds a selection mode, a month-title format and a date-keyed selection map for a calendar laid
 * out as a LinearLayout, with fields for seven weekday headers and a day grid that
 * VeriCameraCalendar_ViewBinding fills. The constructors only pass their arguments to
 * LinearLayout, and the setters only store values.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

import java.util.Date;
import java.util.NavigableSet;
import java.util.TreeMap;

public class VeriCameraCalendar extends LinearLayout {

	/**
	 * A TreeMap keeps the dates sorted, so the key set returned below iterates in date order.
	 */
	private TreeMap<Date,Integer> selectedDates = new TreeMap<Date,Integer>();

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

	public void setMonthAndYearFormat(String monthFormat) {
		this.monthFormat = monthFormat;
	}

	/**
	 * ONE maps to single selection and SEVERAL to multiple; a null mode makes the enum switch
	 * throw NullPointerException.
	 */
	public void setSelectMode(CameraCalendarMode mode) {
		switch (mode)
		{
			case ONE: this.multiSelect=false;
				break;
			case SEVERAL: this.multiSelect = true;
				break;
		}
	}

	/**
	 * Returns a view backed by the map, not a copy: it reflects later changes, and removing a date
	 * from it removes that entry from the map.
	 */
	public NavigableSet<Date> getSelectedDates() {
		return this.selectedDates.navigableKeySet();
	}

	private boolean multiSelect;
	private String monthFormat;

	public enum CameraCalendarMode
	{
		ONE,
		SEVERAL;
	}

	@BindView(R.id.calendar_grid)
	protected VeriCalendarGridView mCalendarGrid;

	public VeriCameraCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VeriCameraCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
