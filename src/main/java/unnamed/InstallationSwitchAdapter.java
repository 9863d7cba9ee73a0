/*
 * Lists installations, each row with a type icon, alias, number and a switch bound to the
 * installation's selected flag, and reuses rows through a holder kept in the view's tag. Toggling
 * the switch writes straight into the Installation object in the list, so the owner reads the
 * selection from the list itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.model.Installation;

/**
 * This Adapter display all installations with a switch to select them
 */
public class InstallationSwitchAdapter extends CustomBaseAdapter<Installation> {


    private static final String TAG = InstallationSwitchAdapter.class.getSimpleName();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        final Installation installation = list.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_installation_switch, parent, false);

            holder = new ViewHolder();
            holder.typeIcon = (ImageView) v.findViewById(R.id.installation_type_icon);
            holder.aliasText = (TextView) v.findViewById(R.id.installation_item_alias);
            holder.numberText = (TextView) v.findViewById(R.id.installation_item_number);
            holder.selectSwitch = (VeriSwitch) v.findViewById(R.id.installation_select_switch);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Resets the icon and texts so a recycled row whose item is null shows none of the
        // previous installation's data; resource id 0 clears the background.
        holder.typeIcon.setBackgroundResource(0);
        holder.aliasText.setText("");
        holder.numberText.setText("");


        if (installation != null) {

            holder.typeIcon.setBackgroundResource(installation.getTypeResId());
            holder.aliasText.setText(installation.getAlias());
            // Concatenation with an empty string turns the number into text before it is set.
            holder.numberText.setText(installation.getNumber() + "");
            // The old listener is removed before setChecked; otherwise setting the checked state
            // of a recycled switch would fire the listener of the installation the row showed
            // before and overwrite its selection.
            holder.selectSwitch.setOnCheckedChangeListener(null);
            holder.selectSwitch.setChecked(installation.isSelected());
            holder.selectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the choice into the installation captured for this bind, which is the
                    // object held in the list.
                    installation.setSelected(isChecked);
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
        ImageView typeIcon;
        TextView aliasText;
        TextView numberText;
        VeriSwitch selectSwitch;
    }
}
