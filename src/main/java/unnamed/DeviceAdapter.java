/*
 * Lists devices, one row each with the device name and a watch button, and reuses row views
 * through a holder kept in each view's tag. A click on a row's button goes to the listener set on
 * the adapter as the row's position, so the owner looks the device up in its own list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.model.Device;

/**
 * This Adapter display all possible devices that could be watch
 */
public final class DeviceAdapter extends CustomBaseAdapter<Device> {
    /**
     * Set by the owner of the adapter; while it is null, button clicks do nothing.
     */
    public DeviceClickListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        Device device = list.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_device, parent, false);

            holder = new ViewHolder();
            holder.nameText = (TextView) v.findViewById(R.id.detector_item_name);
            holder.button = (PrimaryButton) v.findViewById(R.id.detector_item_watch_button);
            holder.button.setText(context.getString(R.string.a_src_devices_button_watch));

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Cleared first so that a recycled row whose item is null shows no name and keeps no click
        // handler from the device it showed before.
        holder.nameText.setText("");
        holder.button.setOnClickListener(null);


        if (device != null) {
            holder.nameText.setText(device.getName());
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the position captured when this row was bound, not the device
                        // itself.
                        listener.onItemClick(position);
                    }
                }
            });
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ViewHolder class
     */
    static final class ViewHolder {
        PrimaryButton button;
        TextView nameText;
    }

    /**
     * DeviceClickListener
     *
     * Devices click listener.
     */
    public interface DeviceClickListener {

        /**
         * onItemClick
         *
         * On item click listener
         *
         * @param position of item in click
         */
        void onItemClick(int position);
    }

}
