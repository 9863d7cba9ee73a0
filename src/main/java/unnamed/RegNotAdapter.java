/*
 * Lists notification entries page by page and shows a date header above the first entry of each
 * day. add appends a page and redraws. getView asks the fragment for another page when the row at
 * pageSize - 2 is bound. Entries with a type below 500 can get a details line built from source,
 * device and user; all other entries show only the alias, centered. An icon chosen from the
 * notification type is shown on every row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.RegNot;

import java.util.ArrayList;
import java.util.List;

public final class RegNotAdapter extends CustomBaseAdapter<RegNot> {

    /**
     * Passed to init when add finds no list yet.
     */
    private BaseActivity activity;
    private BaseFragment fragment;
    /**
     * The trigger row and the requested offset are both derived from this value.
     */
    public int pageSize = 20;
    /**
     * When false, getView never asks for more pages.
     */
    public boolean autoLoad = true;

    public RegNotAdapter(BaseActivity baseactivity, BaseFragment basefragment)
    {
        activity = baseactivity;
        fragment = basefragment;
    }

    /**
     * Appends a page of entries to the list.
     */
    public final void add(List<RegNot> page) {
        // The first page can arrive before any list exists, so a list is first set up through init
        // with an empty ArrayList.
        if (list == null) init(activity, new ArrayList<RegNot>());
        list.addAll(page);
        notifyDataSetChanged();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // Request the next page shortly before the end of the current one
        if (position == pageSize - 2 && autoLoad) {
            // With pageSize 20, binding row 18 asks the fragment for the default filter options at
            // offset 20.
            FilterOptions fo = FilterOptions.getDefaultFilterOptions();
            fo.setOffset(pageSize);
            fragment.updateNotifications(fo);
        }
        // For a position past the end of the list, the view that was passed in is returned as it
        // is.
        if(position < list.size())
        {
            RegNot mBeanRegNot = list.get(position);
            String prev_day = "";
            String prev_month = "";
            // Row 0 compares with itself, so only the position == 0 term below shows its header.
            if (position > 0) {
                // The previous entry's day and month decide whether this row starts a new day.
                prev_day = list.get(position - 1).getDay();
                prev_month = list.get(position - 1).getMonth();

            } else {
                prev_day = list.get(0).getDay();
                prev_month = list.get(0).getMonth();
            }

            String day = list.get(position).getDay();
            String month = list.get(position).getMonth();

            RegNotViewHolder holder = null;
            // New rows are inflated and their views looked up; the holder is stored in the tag
            // after binding, further down.
            if(view == null)
            {
                view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_notifications, parent, false);

                holder = new RegNotViewHolder();
                holder.aliasView = view.findViewById(R.id.reg_not_text_name);
                holder.detailView = view.findViewById(R.id.reg_not_text_details);
                holder.timeView = view.findViewById(R.id.regnot_time_view);
                holder.typeIcon = view.findViewById(R.id.reg_not_image_icon);
                holder.rowLayout = view.findViewById(R.id.item_regnot_layout);
                holder.dateView = view.findViewById(R.id.regnot_date_view);

            } else {
                holder = (RegNotViewHolder)view.getTag();
            }
            if(mBeanRegNot != null)
            {
                holder.aliasView.setText("");
                holder.detailView.setText("");
                holder.dateView.setText("");
                // The date header is only shown on the first entry of each day
                if(!month.equalsIgnoreCase(prev_month) || !day.equalsIgnoreCase(prev_day) || position == 0) {
                    holder.rowLayout.setVisibility(View.VISIBLE);
                    String dayText = mBeanRegNot.getDay();
                    String monthText = mBeanRegNot.getMonth();
                    // The header is the day, the month name taken from R.array.months at the
                    // parsed month index, and the year. The month must be a numeric string within
                    // the array's range.
                    holder.dateView.setText((new StringBuilder(String.valueOf(dayText))).append(" ")
                            .append(context.getResources().getStringArray(R.array.months)[Integer.valueOf(monthText).intValue()])
                            .append(" ").append(mBeanRegNot.getYear()).toString());

                } else {
                    // Matching is by case-insensitive string compare: if the previous entry is day
                    // "05", month "3", a row with "05", "3" hides its header, and "06" shows it.
                    // "5" and "05" count as different days.
                    holder.rowLayout.setVisibility(View.GONE);
                }
                // Hour and minutes are joined with ":" as they are, and no padding is added here.
                holder.timeView.setText((new StringBuilder(String.valueOf(mBeanRegNot.getHour())))
                        .append(":").append(mBeanRegNot.getMinutes()).toString());
                holder.aliasView.setText(mBeanRegNot.getAlias());
                // The type is parsed to an int. Below 500, a details line may be built; otherwise
                // the alias is centered and details are hidden.
                if(Integer.valueOf(mBeanRegNot.getType()).intValue() < 500)
                {
                    String source;
                    String device;
                    String user;
                    String details;
                    // Each part goes through a StringBuilder, so a null becomes the text "null",
                    // which the checks below treat as empty.
                    source = (new StringBuilder()).append(mBeanRegNot.getSource()).toString();
                    device = (new StringBuilder()).append(mBeanRegNot.getDevice()).toString();
                    user = (new StringBuilder()).append(mBeanRegNot.getUser()).toString();
                    details = "";
                    // For source "panel", device "door" and a null user, details become "<by>
                    // panel <blank_space> door".
                    if(!TextUtils.isEmpty(source.trim()) && !source.equalsIgnoreCase("null")) {
                        details = (new StringBuilder()).append(context.getString(R.string.by))
                                .append(" ").append(source).toString();
                    }
                    if(!TextUtils.isEmpty(device.trim()) && !device.equalsIgnoreCase("null"))
                        details = (new StringBuilder(String.valueOf(details))).append(" ").append(context.getString(R.string.blank_space)).append(" ").append(device).toString();
                    if(!TextUtils.isEmpty(user.trim()) && !user.equalsIgnoreCase("null"))
                        details = (new StringBuilder(String.valueOf(details))).append(" ").append(context.getString(R.string.blank_space)).append(" ").append(user).toString();
                    // trim removes the leading space left when source was empty but device or user
                    // was not.
                    if(details.length() > 0)
                        holder.detailView.setText(details.trim());
                    // With details, the alias sits at BOTTOM and the details at TOP, so the two
                    // lines meet mid-row. Without details, the alias is CENTER_VERTICAL.
                    holder.aliasView.setGravity(Gravity.BOTTOM);
                    if(holder.detailView.getText().length() != 0)
                    {
                        holder.detailView.setVisibility(View.VISIBLE);
                        holder.detailView.setGravity(Gravity.TOP);
                    } else
                    {
                        holder.aliasView.setGravity(Gravity.CENTER_VERTICAL);
                        holder.detailView.setVisibility(View.GONE);
                    }
                } else
                {
                    holder.aliasView.setGravity(Gravity.CENTER_VERTICAL);
                    holder.detailView.setVisibility(View.GONE);
                }
                // The icon comes from RegNot's mapping for the parsed type.
                holder.typeIcon.setImageResource(RegNot.getResourceIconByNotType(Integer.valueOf(mBeanRegNot.getType())));
                // The holder is stored after each entry that is not null is bound, so a newly
                // inflated row keeps it for reuse.
                view.setTag(holder);
            }
        }
        return view;
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    static final class RegNotViewHolder
    {

        VeriTextView aliasView;
        VeriTextView detailView;
        VeriTextView timeView;
        VeriTextView dateView;
        ImageView typeIcon;
        LinearLayout rowLayout;

        RegNotViewHolder()
        {
        }
    }

}
