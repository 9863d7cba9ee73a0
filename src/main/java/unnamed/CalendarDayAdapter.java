/*
 * Fills a calendar grid with one cell per Date, showing the day number, a background on today,
 * grey text for dates not in today's month and and a selected state. setSelectedDays turns a
 * sorted list of cell indices into a per-cell state list of 42 entries and redraws the grid.
 * getView reads that list by position to set the selected flag on both the label and the image.
 * When highlighting is enabled, touching a day image toggles its selected look and reports the
 * cell position to the date listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/* Custom Adapter to customize and populate gridview for the days of the month in the calendar */
/* To change the style of individual days of the month edit its item layout file [day_item_layout]  */

public final class CalendarDayAdapter extends ArrayAdapter<Date> {

    private Context context;
    /**
     * When true, getView attaches a touch listener so cells can be toggled by touch. When false,
     * cells only show the state from setSelectedDays.
     */
    private boolean highlightSelected;
    private VeriCalendar.DateSelectListener dayClickListener;
    /**
     * One entry per grid cell: the cell's own index if selected, -1 otherwise. It is null until
     * setSelectedDays is first called, and getView skips selection until then.
     */
    private List<Integer> dayStates;

    public CalendarDayAdapter(Context context, List<Date> days, boolean highlightSelected,
                              VeriCalendar.DateSelectListener dayClickListener) {
        super(context, R.layout.day_item_layout, days);
        this.context = context;
        this.highlightSelected = highlightSelected;
        this.dayClickListener = dayClickListener;
    }

    /**
     * Expects daysList sorted ascending and consumes it, removing matched entries from the
     * caller's list. For [2, 5] the states become -1, -1, 2, -1, -1, 5, -1 and so on to 42
     * entries. An index that comes after a larger one, as 2 in [5, 2], is never matched and stays
     * in the list. Indices of 42 or more also stay.
     */
    public final void setSelectedDays(List<Integer> daysList) {

        // Array to store [0,1,-1,3,4,-1,...] for the days
        dayStates = new ArrayList<Integer>();

        // Populate and tag the days with their index (selected) | -1 (not selected)
        for (int i = 0; i < 42; i++) {
            // If the arrayList has this index insert it
            if (!daysList.isEmpty() && daysList.get(0) == i) {
                dayStates.add(i);
                daysList.remove(0);
            } else // Not selected
            {
                dayStates.add(-1);
            }
        }
        // Redraws the cells so getView applies the new states.
        notifyDataSetChanged();
    }

    @Override
    public final View getView(final int position, final View convertView, ViewGroup parent) {
        DayViewHolder viewHolder;
        // The item's date is split into day, month and year and compared with today's. Months are
        // zero-based on both sides, so the comparison needs no adjustment.
        Date currentDate = getItem(position);
        Calendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(currentDate);

        int currentDay = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
        // Jan is 0, Dec is 11
        int currentMonth = gregorianCalendar.get(Calendar.MONTH);
        int currentYear = gregorianCalendar.get(Calendar.YEAR);

        Date todayDate = new Date();
        Calendar todayDateGregorianCalendar = new GregorianCalendar();
        todayDateGregorianCalendar.setTime(todayDate);

        int todayDay = todayDateGregorianCalendar.get(Calendar.DAY_OF_MONTH);
        int todayMonth = todayDateGregorianCalendar.get(Calendar.MONTH);
        int todayYear = todayDateGregorianCalendar.get(Calendar.YEAR);

        // If convert view exists reuse it - i.e it was previously inflated
        View itemView = convertView;

        // Inflates only when no recycled view is given. The holder stored as the tag saves
        // repeated findViewById calls on reuse.
        if (itemView == null) {
            itemView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.day_item_layout,
                    parent,
                    false /* attachToParent */);
            viewHolder = new DayViewHolder();
            viewHolder.centeredView = (ImageView) itemView.findViewById(R.id.day_item_image_view);
            viewHolder.dayLabel = (TextView) itemView.findViewById(R.id.day_item_text_view);
            itemView.setTag(viewHolder);

        } else {
            // Reuse the holder of the recycled view
            viewHolder = (DayViewHolder) itemView.getTag();
        }
        // Paint the calendar as needed

        if (highlightSelected) {
            // A final copy is needed because the anonymous listener below captures it.
            final DayViewHolder viewHolder1 = viewHolder;

            // A new listener replaces the earlier one on each bind, so a recycled cell reports its
            // current position.
            viewHolder.centeredView.setOnTouchListener(new ImageView.OnTouchListener() {
                @Override
                public final synchronized boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Both states are flipped from the image's old value, read before the
                        // image is toggled. This keeps the label and the image in step.
                        viewHolder1.dayLabel.setSelected(!v.isSelected());
                        v.setSelected(!v.isSelected());
                        if (dayClickListener != null) {
                            dayClickListener.onDaySelected(position);
                        }
                    }
                    // Returning false leaves the touch event unconsumed, so other handling of it
                    // still proceeds.
                    return false;
                }
            });
        }

        viewHolder.dayLabel.setText("");
        // Only today's cell gets the day background. Cells whose month or year differs from
        // today's get grey text.
        if (currentMonth == todayMonth && currentYear == todayYear) {
            if (currentDay == todayDay) {
                viewHolder.centeredView.setBackgroundResource(R.drawable.day_background);
            }
        } else {
            viewHolder.dayLabel.setTextColor(ContextCompat.getColorStateList(context,
                        R.color.calendar_grey_color));
        }

        viewHolder.dayLabel.setText(String.valueOf(currentDay));

        // Selection from setSelectedDays overrides touch state each time a cell is bound. position
        // must be below 42 to index the list.
        if (dayStates != null && !dayStates.isEmpty()) {
            boolean daySelected = dayStates.get(position) != -1;
            viewHolder.dayLabel.setSelected(daySelected);
            viewHolder.centeredView.setSelected(daySelected);
        }
        return itemView;
    }

    /**
     * Holds a cell's child views so getView can reach them without searching the layout again.
     */
    static final class DayViewHolder {
        TextView dayLabel;
        ImageView centeredView;
    }
}
