/*
 * Shows a list of labelled icons and highlights the row last touched. items and icons are matched
 * by index, and each touch records selectedPosition and redraws the list. getView resets every
 * recycled row before styling the selected one.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import java.util.List;

public final class IconListAdapter extends BaseAdapter {
    /**
     * Drawable resource ids matched to items by index, so it needs an entry for every item
     * position.
     */
    private Integer[] icons;
    protected List<String> items;

    /**
     * -1 means no row has been touched yet.
     */
    private int selectedPosition = -1;

    protected Context context;

    public IconListAdapter(Context context, List<String> items, Integer[] icons) {
        this.context = context;
        this.items = items;
        this.icons = icons;
    }

    public final View getView(final int position, View view, ViewGroup parent) {
        View rowView;
        String item = this.items.get(position);
        IconViewHolder holder;

        if (view == null) {
            rowView = LayoutInflater.from(this.context).inflate(R.layout.list_item_icon, parent, false);
            holder = new IconViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.iconImage);
            holder.label = (TextView) rowView.findViewById(R.id.iconLabel);
            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (IconViewHolder) view.getTag();
        }

        // Resetting first keeps a recycled row from keeping the previous row's icon, bold text or
        // colour.
        holder.icon.setBackgroundResource(0);
        holder.icon.setSelected(false);
        holder.label.setText("");
        holder.label.setTypeface(Typeface.create(holder.label.getTypeface(), Typeface.NORMAL));
        holder.label.setTextColor(ContextCompat.getColor(context, R.color.textDark));

        if (item != null) {
            holder.icon.setBackgroundResource(this.icons[position]);

            if (selectedPosition == position) {
                int color = ContextCompat.getColor(context, R.color.dashboardIcon);
                // mutate gives this background its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                holder.icon.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                holder.icon.setSelected(true);
                holder.label.setTypeface(holder.label.getTypeface(), Typeface.BOLD);
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.dashboardBackgroundCard));
            }

            // The label is the item inserted into the icons_text format string.
            String iconLabel = String.format(context.getString(R.string.icons_text),
                item);

            holder.label.setText(iconLabel);

            // Records the touched row as selected and redraws; returning false leaves the touch
            // unconsumed.
            rowView.setOnTouchListener(new View.OnTouchListener() {
                public final boolean onTouch(View v, MotionEvent event) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    return false;
                }
            });
        }

        return rowView;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final int getCount() {
        // A null or empty list counts as no rows.
        return (this.items == null || this.items.isEmpty()) ? 0 : this.items.size();
    }

    public final Object getItem(int position) {
        // Returns null when there are no items.
        return (this.items == null || this.items.isEmpty()) ? null : this.items.get(position);
    }

    static final class IconViewHolder {
        ImageView icon;
        TextView label;
    }
}
