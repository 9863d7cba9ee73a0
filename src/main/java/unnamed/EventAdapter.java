/*
 * Renders each Appointment as a row of the shared calendar layout: the description shows the
 * eventDate text, the subtitle shows the type text from Appointment.getEventTypeText, and the time
 * shows eventTime reduced to HH:mm. As a click listener, it reads the holder from the clicked
 * view's tag and asks App.getDataSource() for that appointment by its id and the adapter's key.
 * The list and context fields come from CustomBaseAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.SimpleDateFormat;

/**
 * Event item adapter
 */
public class EventAdapter extends CustomBaseAdapter<Appointment> implements View.OnClickListener {
    private static final String TAG = EventAdapter.class.getSimpleName();

    /**
     * Passed unchanged to requestEvent on every click.
     */
    private String key;

    public EventAdapter(String key) {
        this.key = key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Appointment item = list.get(position);
        EventViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_eventcalendar, parent, false);
            holder = new EventViewHolder();
            holder.description = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_text);
            holder.type = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_subtitle);
            holder.time = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_time);
            holder.event = item;
            convertView.setTag(holder);
        } else
            holder = (EventViewHolder) convertView.getTag();

        // Reassigned on every bind because a recycled holder still points at the item its row was
        // first made for, and onClick reads this field.
        holder.event = item;
        holder.description.setText(item.eventDate);

        String tmp = "";
        // A null eventTime leaves the time empty. Otherwise the leading hours and minutes are
        // parsed and anything after them is ignored, so "09:30:00" shows "09:30".
        if (item.eventTime != null) {
            SimpleDateFormat hour_format = new SimpleDateFormat("HH:mm");
            tmp = hour_format.format(hour_format.parse(item.eventTime, new java.text.ParsePosition(0)));
        }

        holder.time.setText(tmp);

        holder.type.setText(Appointment.getEventTypeText(item.eventType));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an EventViewHolder in its tag.
        EventViewHolder tag = (EventViewHolder) v.getTag();
        final Appointment item = tag.event;

        // The inherited context is cast to FragmentActivity, so this adapter must have an activity
        // of that type as its context.
        App.getDataSource().requestEvent((FragmentActivity) context, key, item.id, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /**
     * View holder
     */
    static final class EventViewHolder {
        VeriTextView description;
        VeriTextView type;
        VeriTextView time;
        Appointment event;
    }
}
