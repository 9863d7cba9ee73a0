/*
 * Opens the calendar screen in single-date mode for one action plan, passing the plan itself along
 * with the mode. It navigates through the adapter's context, which must be a FragmentActivity for
 * the cast to succeed.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.components.VeriCalendar;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.ActionPlan;

final class OpenCalendarForPlanListener implements View.OnClickListener {

    private final ActionPlanAdapter adapter;
    private final ActionPlan plan;

    OpenCalendarForPlanListener(final ActionPlanAdapter adapter, final ActionPlan plan) {

        this.adapter = adapter;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {

        Bundle extras = new Bundle();
        // The plan is sent as a Serializable extra under the ActionPlan key.
        extras.putSerializable("com.cysatro.android.mycontrolActionPlan", plan);
        extras.putSerializable("com.cysatro.android.mycontrolDescription", VeriCalendar.CalendarMode.ONE);

        AppNavigator.navigateWithBackStack((FragmentActivity) adapter.context, ViewFactory.ViewId.CALENDAR, extras);
    }

}
