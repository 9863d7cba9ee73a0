/*
 * Lets the user pick dates on a VeriCalendar and returns them to the host activity. loadComponents
 * sets the selection mode from the fragment arguments. onAttach keeps the host as the communicator
 * only if it implements FragmentCommunicator. On save, a non-empty selection is sent to that host,
 * and the fragment then navigates back.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriCalendar;

import java.util.Date;
import java.util.NavigableSet;

import unnamed.AppNavigator;

public class CalendarFragment extends BaseFragment
{

	private BaseFragment.FragmentCommunicator mCommunicator;
	@BindView(R.id.calendar)
	protected VeriCalendar mCalendar;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.fragment_calendar;
	}

	@OnClick(R.id.calendar_save)
	protected void onSaveClick()
	{
		NavigableSet<Date> selectedDates = mCalendar.getSelectedDates();
		// With no dates selected nothing is sent and the screen stays open.
		if (selectedDates.isEmpty())
		{
			return;
		}
		// A host that is not a FragmentCommunicator gets no data, but the fragment still navigates
		// back.
		if (mCommunicator != null)
		{
			mCommunicator.sendData(selectedDates);
		}
		AppNavigator.navigateBack(getActivity());
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof BaseFragment.FragmentCommunicator)
		{
			mCommunicator = (BaseFragment.FragmentCommunicator) context;
		}
	}

	@Override
	public void loadComponents()
	{
		Bundle extras = getArguments();
		// Without arguments the calendar keeps whatever mode it starts with.
		if (extras == null)
		{
			return;
		}
		// The value must be a CalendarMode or the cast throws; a missing entry yields null, which
		// is passed on as is.
		VeriCalendar.CalendarMode calendarMode = (VeriCalendar.CalendarMode) extras.get("com.cysatro.android.mycontrolDescription");
		mCalendar.setSelectMode(calendarMode);
	}
}
