/*
 * Opens the calendar screen in single-date mode with no plan attached, navigating through the
 * adapter's context cast to FragmentActivity.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.components.VeriCalendar;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

final class OpenCalendarListener implements View.OnClickListener {

    final ActionPlanAdapter adapter;

    OpenCalendarListener(final ActionPlanAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        Bundle extras = new Bundle();
        // Only the mode is passed, unlike the per-plan listener, which also sends the plan.
        extras.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);
        AppNavigator.navigateWithBackStack((FragmentActivity) adapter.context, ViewFactory.ViewId.CALENDAR, extras);
    }
}
