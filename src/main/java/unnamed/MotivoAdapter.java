/*
 * Feeds the Motivo values of a Motivos object to an adapter view such as a spinner, with the same
 * snippet layout for the closed view and for each drop-down row. Count, items and text are read
 * from motivos.getMotivoList() on each call, not from the base ArrayAdapter's storage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Motivo;
import com.cysatro.android.mycontrol.model.Motivos;

public final class MotivoAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;
    private final Motivos motivos;
    private final Activity activity;

    public MotivoAdapter(Activity activity, Motivos motivos) {
        // The layout and list given to the base class back its default behaviour; the overrides
        // below supply the count, items and views themselves.
        super(activity, R.layout.no_value_detail_snippet, motivos.getMotivoList());

        this.motivos = motivos;
        this.activity = activity;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return motivos.getMotivoList().size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    /**
     * A new row is inflated on every call, for both the closed view and the drop-down.
     */
    private View getItemView(int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.no_value_detail_snippet, parent, false);
        try {
            TextView textView = v.findViewById(R.id.dropdown_item_text);
            textView.setText(motivos.getMotivoList().get(position).getValue());
        } catch (Exception e){}
        return v;
    }

    @Override
    public Object getItem(int position) {
        return motivos.getMotivoList().get(position);
    }

    /**
     * Ids equal positions, so the third motivo has id 2.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
