/*
 * Feeds a ListView of Wi-Fi networks from a list of NetworkItem rows, filling each row's name,
 * colour and two icons on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

import java.util.List;

/** Lists Wi-Fi networks; an item is the network's SSID and its id its position. */
public class NetworkListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
     */
    private final List<NetworkItem> items;

    public NetworkListAdapter(Context context, List<NetworkItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SSID string, not the NetworkItem, so a click handler calling getItem gets
        // text.
        return items.get(position).ssid;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_list, parent, false);
        NetworkItem item = items.get(position);
        TextView ssid = convertView.findViewById(R.id.wifi_ssid);
        // Every field is set on each bind, so a recycled row keeps nothing from the network it
        // showed before.
        ssid.setText(item.ssid);
        ssid.setTextColor(item.color);
        ((ImageView) convertView.findViewById(R.id.wifi_security)).setImageResource(item.securityIcon);
        ((ImageView) convertView.findViewById(R.id.wifi_signal)).setImageResource(item.signalIcon);
        return convertView;
    }
}
