/*
 * Adapts the list inside a Motivos object for a spinner-style widget, showing each entry's content
 * text in an item_laps row. Both getView and getDropDownView go through createView, so the closed
 * display and the drop-down rows look the same. The count and the items are read from
 * motivos.getMotivoList() on every call.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Motivo;
import com.cysatro.android.mycontrol.model.Motivos;

public final class CancelMotivoAdapter extends ArrayAdapter {

    private Motivos motivos;
    LayoutInflater inflater;

    public CancelMotivoAdapter(Activity activity, Motivos motivos)
    {
        super(activity, R.layout.item_laps, motivos.getMotivoList());

        // The inflater is fetched once from the adapter's context and reused by createView for
        // every row.
        inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        this.motivos = motivos;
    }

    public final int getCount()
    {
        return motivos.getMotivoList().size();
    }

    private View createView(int position, ViewGroup parent)
    {
        // No convertView is reused, so a new row is inflated on every call. If finding the text
        // view or reading the entry throws, the error is printed and the row is returned without
        // text.
        View view = inflater.inflate(R.layout.item_laps, parent, false);
        try
        {
            TextView textview = view.findViewById(R.id.motivo_text);
            String content = motivos.getMotivoList().get(position).getContent();
            textview.setText(content);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return view;
    }

    public final View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return createView(position, parent);
    }

    public final Object getItem(int i) {
        return motivos.getMotivoList().get(i);
    }

    public final long getItemId(int i)
    {
        // The id is the position itself.
        return i;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        return createView(position, parent);
    }
}
