/*
 * Binds Record entries to item_record rows with a date line and the comment text, both taken from
 * each record's comment. Views are cached in a holder kept in the tag, and both texts are cleared
 * before binding.
 */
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


    public final View getView(int position, View convertView, ViewGroup parent) {
        Record record = this.list.get(position);
        RecordViewHolder holder = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_record, parent, false);
            holder = new RecordViewHolder();
            holder.dateView = convertView.findViewById(R.id.anonymous_record_date);
            holder.contentView = convertView.findViewById(R.id.anonymous_record_content);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder)convertView.getTag();
        }
        holder.dateView.setText("");
        holder.contentView.setText("");
        if (record != null) {
            // The month string is parsed to an int and used as an index into R.array.months.
            String day = record.getComment().getDay();
            String blankSpace = this.context.getString(R.string.blank_space);
            String month = record.getComment().getMonth();
            // The text joins the day, the blank_space string, the month name, blank_space again
            // and the year, all separated by single spaces. For day "7" and month "2", it starts
            // "7 <blank_space> months[2]". A month that is not numeric, or is outside the array,
            // throws.
            holder.dateView.setText((new StringBuilder(String.valueOf(day))).append(" ").append(blankSpace).append(" ").append(this.context.getResources().getStringArray(R.array.months)[Integer.valueOf(month).intValue()]).append(" ").append(this.context.getString(R.string.blank_space)).append(" ").append(record.getComment().getYear()).toString());
            // If the content is null, append writes the text "null".
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(record.getComment().getContent());
            holder.contentView.setText(stringbuilder.toString());
        }
        return convertView;
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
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
