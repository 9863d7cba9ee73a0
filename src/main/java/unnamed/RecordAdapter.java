package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.Record;

public final class RecordAdapter extends CustomBaseAdapter<Record> {


    public final View getView(int i, View View, ViewGroup viewgroup) {
        Record record = this.list.get(i);
        RecordViewHolder holder = null;
        if (View == null) {
            View = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_record, viewgroup, false);
            holder = new RecordViewHolder();
            holder.dateView = View.findViewById(R.id.anonymous_record_date);
            holder.contentView = View.findViewById(R.id.anonymous_record_content);
            View.setTag(holder);
        } else {
            holder = (RecordViewHolder)View.getTag();
        }
        // Both texts are cleared first, so a null record leaves a recycled row empty.
        holder.dateView.setText("");
        holder.contentView.setText("");
        if (record != null) {
            TextView textview = holder.dateView;
            String day = record.getComment().getDay();
            String blankSpace = this.context.getString(R.string.blank_space);
            String month = record.getComment().getMonth();
            // The date reads "day blank_space month blank_space year". The month string is parsed
            // as an index into R.array.months, so "3" picks months[3]. A non-numeric or
            // out-of-range month throws. getComment() must be non-null.
            textview.setText((new StringBuilder(String.valueOf(day))).append(" ").append(blankSpace).append(" ").append(this.context.getResources().getStringArray(R.array.months)[Integer.valueOf(month).intValue()]).append(" ").append(this.context.getString(R.string.blank_space)).append(" ").append(record.getComment().getYear()).toString());
            TextView textview1 = holder.contentView;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(record.getComment().getContent());
            textview1.setText(stringbuilder.toString());
        }
        return View;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    static final class RecordViewHolder
    {

        TextView dateView;
        TextView contentView;

        RecordViewHolder()
        {
        }
    }

}
