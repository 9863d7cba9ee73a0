/*
 * Spinner adapter for a string array that draws both the closed spinner and its dropdown rows with
 * panel_spinner_item, clearing the text's top and bottom margins.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;

public final class StringSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private LayoutInflater inflater;
    private String[] items;

    public StringSpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.select_dialog_singlechoice_material, items);
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a fresh view on every call, for the dropdown and the
        // closed spinner alike.
        return createItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, parent);
    }

    private View createItemView(int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.panel_spinner_item, parent, false);
        try {
            TextView text = (TextView) view.findViewById(R.id.textViewSpinnerItem);
            text.setText(items[position]);
            // Keeps the left and right margins from the layout and zeroes top and bottom; e.g.
            // margins 8,4,8,4 become 8,0,8,0.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            // fix layout params
            params.setMargins(params.leftMargin, 0, params.rightMargin, 0);
        } catch (Exception e) {
            // Any failure, such as a missing view or params that are not margin params, is printed
            // and the view is still returned, possibly without its text.
            e.printStackTrace();
        }
        return view;
    }
}
