package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.Installation;

/**
 * This Adapter display all installations
 */
public class InstallationAdapter extends CustomBaseAdapter<Installation> {


    private static final String TAG = InstallationAdapter.class.getSimpleName();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        Installation installation = list.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_installation, parent, false);

            holder = new ViewHolder();
            holder.typeIcon = (ImageView) v.findViewById(R.id.installation_type_icon);
            holder.aliasText = (TextView) v.findViewById(R.id.installation_item_alias);
            holder.numberText = (TextView) v.findViewById(R.id.installation_item_number);
            holder.badgeText = (TextView) v.findViewById(R.id.installation_notification_badge);
            holder.statusIcon = (ImageView) v.findViewById(R.id.wording_topframe_textview_upper_left_icono_0);


            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Resource id 0 clears the icon left by a recycled row.
        holder.typeIcon.setBackgroundResource(0);
        holder.aliasText.setText("");
        holder.numberText.setText("");


        if (installation != null) {
            holder.typeIcon.setBackgroundResource(installation.getTypeResId());
            holder.aliasText.setText(installation.getAlias());
            // Concatenation turns the number into a String, so setText never reads it as a string
            // resource id.
            holder.numberText.setText(installation.getNumber() + "");
            if (installation.getNotReaded() > 0) {
                // The badge is capped at two digits: 150 unread shows "99", and 42 shows "42".
                if (installation.getNotReaded() < 100) {
                    holder.badgeText.setText(installation.getNotReaded() + "");
                } else {
                    holder.badgeText.setText("" + 99);
                }
                holder.badgeText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
                // between rows.
                holder.badgeText.setVisibility(View.INVISIBLE);
            }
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
        ImageView typeIcon;
        TextView aliasText;
        TextView numberText;
        TextView badgeText;
        ImageView statusIcon;

    }
}
