/*
 * Lists devices with an alias, an alias type, an optional check mark and an info icon. Touches on
 * the check mark and the info icon go to the public onCheckClickListener and onInfoClickListener,
 * with only the row position set. Those listeners must therefore be assigned before the icons can
 * be touched.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.Device;

public final class PanelDeviceAdapter extends CustomBaseAdapter<Device> {
    /**
     * When false, the check mark is hidden and gets no touch handling.
     */
    private boolean selectable;
    /**
     * Called with a null parent and view, the row position and id 0; the same goes for the info
     * listener.
     */
    public AdapterView.OnItemClickListener onCheckClickListener;
    public AdapterView.OnItemClickListener onInfoClickListener;

    public PanelDeviceAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(final int position, View view, ViewGroup parent) {
        View rowView;
        Device device = this.list.get(position);
        DeviceViewHolder holder;

        // A new row is inflated only when none is offered for reuse and a context is set.
        if (view == null && this.context != null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.list_item_device, parent, false);
            holder = new DeviceViewHolder();

            holder.checkBox = (ImageView) rowView.findViewById(R.id.iv_device_check);
            holder.aliasText = (TextView) rowView.findViewById(R.id.tv_device_alias);
            holder.aliasTypeText = (TextView) rowView.findViewById(R.id.tv_device_alias_type);
            holder.typeIcon = (ImageView) rowView.findViewById(R.id.iv_device_type_icon);

            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (DeviceViewHolder) view.getTag();
        }

        if (this.selectable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Forwards the row position on touch; returning false leaves the touch unconsumed.
            holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    onCheckClickListener.onItemClick(null, null, position, 0);
                    return false;
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Only the device types listed show the info icon; a null device hides it.
        if (device == null) {
            holder.typeIcon.setVisibility(View.GONE);
        } else switch (device.getType()) {
            case MG:
            case FG:
            case YR:
            case XR:
            case XP:
            case MP:
            case YP:
                holder.typeIcon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.typeIcon.setVisibility(View.GONE);
                break;
        }

        // The info listener is attached even when the icon is hidden.
        holder.typeIcon.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {
                onInfoClickListener.onItemClick(null, null, position, 0);
                return false;
            }
        });

        // Cleared first, so a recycled row shows empty text for a null device.
        holder.aliasText.setText("");
        holder.aliasTypeText.setText("");

        if (device != null) {
            holder.aliasText.setText(device.getAlias());
            holder.aliasTypeText.setText(device.getAliasType());
        }

        return rowView;
    }

    /**
     * Kept in the row's tag so a reused row skips the view lookups.
     */
    static final class DeviceViewHolder {
        ImageView typeIcon;
        TextView aliasText;
        ImageView checkBox;
        TextView aliasTypeText;
    }
}
