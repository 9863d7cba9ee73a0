/*
 * Shows the found cameras in a list, one plain TextView per row with the serial as text and the
 * model picture drawn at its left.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Rows of the camera search: each found camera's picture and serial. */
public class CameraListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so changes to this list show once the adapter is told its
     * data changed.
     */
    public ArrayList<CameraItem> cameraData;

    public CameraListAdapter(Context context, ArrayList<CameraItem> cameraData) {
        this.context = context;
        this.cameraData = cameraData;
    }

    @Override
    public int getCount() {
        return cameraData.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view gets a fresh one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        CameraItem item = cameraData.get(position);
        row.setText(item.getSerial());
        // Zero for the other three sides leaves top, right and bottom without a drawable.
        row.setCompoundDrawablesWithIntrinsicBounds(item.imageRes, 0, 0, 0);
        return row;
    }
}
