/*
 * Binds Field items from the inherited list to item_field rows, showing each field's name and its
 * value in two VeriTextViews.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Field;

public final class FieldListAdapter extends CustomBaseAdapter<Field> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Field field = list.get(position);
        FieldViewHolder holder = null;
        // Only a new row is inflated and gets its two text views cached in a holder; a recycled
        // row reuses the holder from its tag. Both texts are overwritten on every bind, so no
        // stale values remain.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_field, parent, false);

            holder = new FieldViewHolder();
            holder.nameView = (VeriTextView) convertView.findViewById(R.id.tv_field_name);
            holder.valueView = (VeriTextView) convertView.findViewById(R.id.tv_field_value);
            convertView.setTag(holder);
        } else {
            holder = (FieldViewHolder) convertView.getTag();
        }
        holder.nameView.setText(field.getName());
        holder.valueView.setText(field.getField());
        return convertView;
    }

    /**
     * Every row reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int id) {
        return 0;
    }

    static final class FieldViewHolder {
        VeriTextView nameView;
        VeriTextView valueView;
    }
}
