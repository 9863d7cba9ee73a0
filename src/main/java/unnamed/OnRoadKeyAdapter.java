/*
 * Shows each on-road key as a row with its alias, a formatted serial line, a color swatch tinted
 * with the key's color resource, and an edit button. Clicking edit opens the edit screen with that
 * key in a Bundle. Row views are cached in a holder kept in the tag.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.OnRoadKey;

public final class OnRoadKeyAdapter extends CustomBaseAdapter<OnRoadKey> {

    public final View getView(int position, View view, ViewGroup parent) {

        final OnRoadKey onRoadKey = list.get(position);
        OnRoadKeyViewHolder viewHolder = null;

        if (view == null)
        {
            // The row is inflated with no parent view.
            view = View.inflate(context, R.layout.item_onroad_key, null);
            viewHolder = new OnRoadKeyViewHolder();
            viewHolder.aliasView = view.findViewById(R.id.remote_control_sitename);
            viewHolder.serialView = view.findViewById(R.id.description);
            viewHolder.editButton = view.findViewById(R.id.edit_remote_control_button);
            viewHolder.colorView = view.findViewById(R.id.key_color_image_view);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (OnRoadKeyViewHolder)view.getTag();
        }
        viewHolder.aliasView.setText("");
        viewHolder.serialView.setText("");
        // The content description encodes the position, but this handler does not parse it. A new
        // listener is made on every bind and uses the onRoadKey captured from that bind.
        viewHolder.editButton.setContentDescription((new StringBuilder("edit_button_")).append(position).toString());
        viewHolder.editButton.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
                Bundle bundle = new Bundle();
                // The key is passed as a Serializable under the same key string the key list
                // adapter uses.
                bundle.putSerializable("com.cysatro.android.mycontrolKeyBundleKey", onRoadKey);
                AppNavigator.navigateWithBackStack((FragmentActivity)context, com.cysatro.android.mycontrol.fragments.ViewFactory.ViewId.ON_ROAD_EDIT_KEY, bundle);
            }
        });
        if (onRoadKey != null) {
            viewHolder.aliasView.setText(onRoadKey.getAlias());
            // on_road_key_item_serial is a format string that receives the serial id.
            viewHolder.serialView.setText(context.getResources().getString(R.string.on_road_key_item_serial, onRoadKey.getSerialId()));
            // getColorCode supplies a color resource id, which ContextCompat resolves to a color
            // value before the filter is applied.
            ImageFilters.applyColorFilter(viewHolder.colorView, ContextCompat.getColor(context, onRoadKey.getColorCode()));
        }
        return view;
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    static final class OnRoadKeyViewHolder
    {

        TextView aliasView;
        TextView serialView;
        View editButton;
        ImageView colorView;

        OnRoadKeyViewHolder()
        {
        }
    }

}
