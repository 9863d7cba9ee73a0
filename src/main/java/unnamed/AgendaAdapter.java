/*
 * Renders each TimeRange in the inherited list as one row of the item_list_eventcalendar layout,
 * reusing row views through a holder stored in the row's tag. Every row shows the same date and
 * the same subtitle, both fixed when the adapter is built. Only the time text comes from the item
 * itself, read from its startTime. The list and context fields used here are inherited from
 * CustomBaseAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appointment item adapter
 */
public class AgendaAdapter extends CustomBaseAdapter<TimeRange> {
    private static final String TAG = AgendaAdapter.class.getSimpleName();

    private Date date = null;
    private int subtitle;
    private BaseFragment fragment;

    public AgendaAdapter(BaseFragment fragment, Date date, int subtitle) {
        this.fragment = fragment;
        // This single date is formatted into every row, whatever the row's position.
        this.date = date;
        // The int argument is mapped through Appointment.getSubtitleRes, so the field holds that
        // method's result, not the raw argument, and getView passes it to setText unchanged.
        this.subtitle = Appointment.getSubtitleRes(subtitle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeRange item = list.get(position);
        AgendaViewHolder holder;

        // Only a fresh row is inflated and has its three text views looked up. A recycled row gets
        // its holder back from the tag, so each layout id is resolved once per row view.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_eventcalendar, parent, false);
            holder = new AgendaViewHolder();
            holder.date = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_text);
            holder.subtitle = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_subtitle);
            holder.time = (VeriTextView) convertView.findViewById(R.id.item_list_eventCalendar_time);
            holder.item = item;
            convertView.setTag(holder);
        } else
            holder = (AgendaViewHolder) convertView.getTag();

        // Both formatters use the device's default locale and time zone. The date appears as a
        // two-digit day, the full month name and a four-digit year joined by hyphens, so the month
        // name follows the device language. The time is on a 24-hour clock, so a start at five
        // past two in the afternoon shows "14:05".
        SimpleDateFormat date_format = new SimpleDateFormat("dd'-'MMMM'-'yyyy");
        SimpleDateFormat hour_format = new SimpleDateFormat("HH:mm");
        holder.date.setText(date_format.format(date));
        holder.time.setText(hour_format.format(item.startTime.getTime()));
        holder.subtitle.setText(subtitle);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /**
     * View holder
     */
    static final class AgendaViewHolder {
        VeriTextView date;
        VeriTextView subtitle;
        VeriTextView time;
        TimeRange item;
    }
}
