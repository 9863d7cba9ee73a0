/*
 * Renders Schedule items as rows with an on/off icon, title, days, time and date range, plus edit
 * and delete buttons. Edit opens the update screen with the schedule in a bundle. Delete shows a
 * loading dialog and sends the schedule's current values through the data source's updateSchedule
 * call, then hides the dialog and shows a message. On success it also tells the optional
 * ScheduleChangeListener. The context is cast to FragmentActivity for edit and to BaseActivity for
 * delete, so it must be both.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Schedule;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class ScheduleListAdapter extends CustomBaseAdapter<Schedule> {

    /**
     * Optional; it is read only when a successful response arrives, so it may be set or cleared at
     * any time before then.
     */
    public ScheduleChangeListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Schedule schedule = list.get(position);
        ScheduleViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // a recycled row skips this and reuses its holder.
            convertView = View.inflate(context, R.layout.row_schedule_item, null);
            holder = new ScheduleViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_schedule_item_icon);
            holder.titleView =  (TextView) convertView.findViewById(R.id.title);
            holder.daysView = (TextView) convertView.findViewById(R.id.tv_schedule_item_day);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_schedule_item_time);
            holder.datesView = (TextView) convertView.findViewById(R.id.tv_schedule_item_dates);
            holder.editButton = convertView.findViewById(R.id.tv_schedule_edit);
            holder.deleteButton = convertView.findViewById(R.id.tv_schedule_delete);

            convertView.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        // A null schedule shows the off icon, the same as an inactive one.
        holder.icon.setImageResource(schedule != null && schedule.isActive() ? R.drawable.icon_schedule_on : R.drawable.icon_schedule_off);
        // All texts are cleared first because a recycled row still holds the previous item's
        // values; they are filled below only when schedule is not null.
        holder.titleView.setText("");
        holder.daysView.setText("");
        holder.timeView.setText("");
        holder.datesView.setText("");

        // Position-based descriptions give each row's buttons distinct labels, e.g. edit_button_0
        // and delete_button_0 for the first row.
        holder.editButton.setContentDescription("edit_button_" + position);
        holder.deleteButton.setContentDescription("delete_button_" + position);

        // Listeners are replaced on every bind, so a recycled row's buttons act on the schedule it
        // now shows, captured in the final local.
        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("com.cysatro.android.mycontrolKeyBundleKey", schedule);
                AppNavigator.navigateWithBackStack((FragmentActivity)context, ViewFactory.ViewId.UPDATE_SCHEDULE, bundle);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click path reads the schedule's fields to build the request, so it needs a
                // non-null schedule.
                final BaseActivity activity = (BaseActivity)context;
                DialogUtils.showLoading(activity);
                // Start and end dates are formatted with Schedule.TO_SERVER_DATE_FORMAT before
                // sending; the other arguments pass the schedule's fields unchanged.
                App.getDataSource().scheduleApi.updateSchedule(activity, schedule.getId(), schedule.getAction(),
                        Schedule.TO_SERVER_DATE_FORMAT.format(schedule.getServerStartDate()), Schedule.TO_SERVER_DATE_FORMAT.format(schedule.getServerEndDate()),
                        schedule.mustRepeat(),schedule.hasPreNotification(),
                        schedule.getTime(),schedule.getDescription(), schedule.getEnabledDays(), schedule.isActive(),
                        new Listeners.ResponseListener() {
                            @Override
                            public void onResponse(Object data) {
                                DialogUtils.hideLoading();
                                activity.notifyMessage(context.getString(R.string.toast_schedule_successful_updated));
                                if (listener != null) {
                                    listener.onScheduleUpdated();
                                }
                            }
                        }, new Listeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(ErrorResponse error) {
                                // On error the loading dialog is hidden and the server's message
                                // shown; the listener is not notified.
                                DialogUtils.hideLoading();
                                activity.notifyMessage(error.getMessage());
                            }
                        });
            }
        });

        if (schedule != null) {
            // The number shown is position + 1, so the first row reads as item 1.
            holder.titleView.setText(context.getString(R.string.schedule_item_title, position + 1, schedule.getDescription()));
            holder.daysView.setText(schedule.getFormattedEnabledDays());
            // Picks the connect or disconnect string resource from the schedule's action and fills
            // in its time.
            holder.timeView.setText(context.getString(schedule.isConnectAction() ?
                    R.string.schedule_at_connect : R.string.schedule_at_disconnect, schedule.getTime()));
            holder.datesView.setText(context.getString(R.string.schedule_from_to, schedule.getStartDate(), schedule.getEndDate()));
        }

        return convertView;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    static final class ScheduleViewHolder {
        ImageView icon;
        TextView titleView;
        TextView daysView;
        TextView timeView;
        TextView datesView;
        View editButton;
        View deleteButton;
    }
}
