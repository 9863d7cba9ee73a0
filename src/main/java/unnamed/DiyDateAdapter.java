/*
 * Renders DiyDate entries as item_date_blue rows, using a view holder cached in each row's tag so
 * views are looked up only once. A single constructor flag decides whether the rows show their
 * icon. The list and context fields are inherited from CustomBaseAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.DiyDate;

public final class DiyDateAdapter extends CustomBaseAdapter<DiyDate> {

    private boolean showIcon = false;

    public DiyDateAdapter(boolean showIconFlag)
    {
        showIcon = false;
        // showIcon is fixed here and applies to all rows alike; no item can change it.
        showIcon = showIconFlag;
    }


    public final View getView(int position, View view, ViewGroup parent) {
        DiyDate date = list.get(position);
        DiyDateViewHolder holder = null;
        if(view == null)
        {
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_date_blue, parent, false);
            holder = new DiyDateViewHolder();
            holder.dateText = view.findViewById(R.id.item_date);
            holder.iconView = view.findViewById(R.id.item_date_icon);
            view.setTag(holder);
        } else {
            holder = (DiyDateViewHolder)view.getTag();
        }
        // The text is cleared first, so a recycled row never keeps an earlier date when the entry
        // at this position is null.
        holder.dateText.setText("");
        if (showIcon) {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            holder.iconView.setVisibility(View.GONE);
        }
        if(date != null)
            holder.dateText.setText(date.getDateToList());
        return view;
    }

    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0L;
    }

    static final class DiyDateViewHolder
    {

        VeriTextView dateText;
        ImageView iconView;

        DiyDateViewHolder()
        {
        }
    }

}
