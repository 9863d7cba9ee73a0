/*
 * Builds key rows that show a label, an icon and a status marker, plus one action button whose
 * kind depends on whether the key is controlled. Every button stores its position in a content
 * description such as "edit_button_3". The click handlers parse that number back to fetch the
 * KeyItem. They then open the edit or record screen with the item in a Bundle, or they ask the
 * fragment to activate the key. The public fragment field must be set before any edit or activate
 * click, because both of those handlers call it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.KeysFragment;
import com.cysatro.android.mycontrol.model.KeyItem;

public final class KeysAdapter extends CustomBaseAdapter<KeyItem> {

    /**
     * Assigned by the owner of the adapter; it is used by the edit and activate handlers, and the
     * edit handler registers it with the activity as the fragment communicator.
     */
    public KeysFragment fragment;

    public final View getView(int position, View view, ViewGroup parent) {
        final KeyItem item = list.get(position);
        KeyViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_key, parent, false);
            holder = new KeyViewHolder();
            holder.label = view.findViewById(R.id.key_item_label);
            holder.iconView = view.findViewById(R.id.key_item_icon);
            holder.statusIcon = view.findViewById(R.id.key_item_status);
            holder.editButton = view.findViewById(R.id.key_item_edit);
            holder.actionContainer = view.findViewById(R.id.key_item_actions);
            view.setTag(holder);
        } else {
            holder = (KeyViewHolder)view.getTag();
        }
        // The label and the icon background are reset first, so a recycled row starts blank.
        holder.label.setText("");
        holder.iconView.setBackgroundResource(0);
        // Splitting "edit_button_3" on "_" gives ["edit", "button", "3"], so index 2 is the
        // position the handler reads back.
        holder.editButton.setContentDescription((new StringBuilder("edit_button_")).append(position).toString());
        holder.editButton.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
                // The item position is the last part of the content description
                KeyItem item = getItem(Integer.valueOf(view.getContentDescription().toString().split("_")[2]));
                // The fragment is flagged and registered with the activity before navigating, so
                // both calls are in place by the time the edit screen opens.
                fragment.setWaitingForEditResponse(true);
                ((BaseActivity)context).setFragmentCommunicator(fragment);
                Bundle bundle = new Bundle();
                // The item is stored under the same Bundle key that the record handler uses.
                bundle.putSerializable("com.cysatro.android.mycontrolKeyBundleKey", item);
                // Here context is cast to FragmentActivity, and above it is cast to BaseActivity,
                // so a context that is not both makes the click throw ClassCastException.
                AppNavigator.navigateWithBackStack((FragmentActivity)context, com.cysatro.android.mycontrol.fragments.ViewFactory.ViewId.KEY_EDIT, bundle);
            }
        });
        // The container is emptied on every bind, because otherwise a recycled row would pile up
        // buttons from earlier items.
        holder.actionContainer.removeAllViews();
        if (item.isControlled())
        {
            PrimaryButton primarybutton = new PrimaryButton(context);
            // The button fills the action container.
            primarybutton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            primarybutton.setText(R.string.key_show_record);
            primarybutton.setContentDescription((new StringBuilder("show_button_")).append(position).toString());
            primarybutton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    // This uses the same parse as the edit button: "show_button_5" yields position
                    // 5.
                    KeyItem item = getItem(Integer.valueOf(view.getContentDescription().toString().split("_")[2]));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("com.cysatro.android.mycontrolKeyBundleKey", item);
                    AppNavigator.navigateWithBackStack((BaseActivity)context, com.cysatro.android.mycontrol.fragments.ViewFactory.ViewId.KEY_RECORD, bundle);
                }
            });
            holder.actionContainer.addView(primarybutton);
        } else
        {
            SecondaryButton secondarybutton = new SecondaryButton(context);
            // The black style flag is set before applyStyle runs, and the text color is then
            // forced to black after it.
            secondarybutton.setIsBlackColorStyle(true);
            secondarybutton.applyStyle();
            secondarybutton.setTextColor(Color.BLACK);
            secondarybutton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            secondarybutton.setText(R.string.key_activate);
            secondarybutton.setContentDescription((new StringBuilder("activate_button_")).append(position).toString());
            secondarybutton.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    KeyItem item = getItem(Integer.valueOf(view.getContentDescription().toString().split("_")[2]));
                    // Activation is left entirely to the fragment; this handler does not navigate.
                    fragment.activateKey(item);
                }
            });
            holder.actionContainer.addView(secondarybutton);
        }
        holder.label.setText(item.getLabel());
        holder.iconView.setImageResource(item.getIconResId());
        // This holds a View visibility constant; View.GONE and View.VISIBLE both fit in a byte.
        byte visibility;
        // Active keys hide the status icon, and inactive keys show it.
        if (item.isActive())
            visibility = View.GONE;
        else
            visibility = View.VISIBLE;
        holder.statusIcon.setVisibility(visibility);
        return view;
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    static final class KeyViewHolder
    {

        VeriTextView label;
        ImageView iconView;
        ImageView statusIcon;
        ImageButton editButton;
        LinearLayout actionContainer;

        KeyViewHolder()
        {
        }
    }

}
