/*
 * Connects CalendarFragment's calendar field and save button to its inflated layout. The
 * constructor assigns the calendar view and attaches a debounced click listener that calls
 * onSaveClick. unbind clears the field and the listener, then runs the base unbind, and a second
 * call throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriCalendar;

public class CalendarFragment_ViewBinding extends BaseFragment_ViewBinding
{
	private CalendarFragment calendarFragment;
	/**
	 * Held only so unbind can remove the listener from the save button.
	 */
	private View saveView;

	public CalendarFragment_ViewBinding(final CalendarFragment calendarFragment, View source)
	{
		super(calendarFragment, source);
		this.calendarFragment = calendarFragment;
		// Throws if the layout lacks this id or the view is not a VeriCalendar.
		calendarFragment.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", VeriCalendar.class);
		View view;
		view = Utils.findRequiredView(source, R.id.calendar_save, "method 'onSaveClick'");
		saveView = view;
		// Debounced, so a rapid double tap cannot send the dates twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				calendarFragment.onSaveClick();
			}
		});
	}

	@Override
	public void unbind()
	{
		CalendarFragment target = calendarFragment;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Setting this to null makes a repeated unbind fail at the check above.
		calendarFragment = null;

		target.mCalendar = null;

		saveView.setOnClickListener(null);
		saveView = null;

		super.unbind();
	}
}
