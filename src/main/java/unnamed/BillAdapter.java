/*
 * Shows each Bill in the inherited list as a row with a fixed bill-file icon and the bill's
 * description as its title. Row views are reused through a holder kept in the view's tag. A null
 * entry in the list still gets a row, with an empty title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.Bill;

public final class BillAdapter extends CustomBaseAdapter<Bill> {

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder = null;
        Bill bill = list.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_bill, parent, false);
            holder = new BillViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_list_bill_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_list_bill_icon);

            // The icon is set only when the row is inflated, because it is the same for every bill
            // and stays on the view when the view is recycled.
            holder.icon.setBackgroundResource(R.drawable.ic_bill_file);
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        // The title is cleared first so that a recycled row does not keep the previous bill's text
        // when this entry is null.
        holder.title.setText("");
        if (bill != null) {
            holder.title.setText(bill.getBillDesc());
        }

        return convertView;
    }

    static final class BillViewHolder {
        TextView title;
        ImageView icon;
    }
}
