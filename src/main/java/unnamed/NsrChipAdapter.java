/*
 * Variant of NsrComponentAdapter whose rows use the removable_device_list_chip layout. Only the
 * creation of view holders is overridden here; everything else comes from NsrComponentAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.NsrComponent;

import java.util.List;

public final class NsrChipAdapter extends NsrComponentAdapter {

    /**
     * Adds nothing to the parent holder; it only gives this adapter a holder type of its own.
     */
    public final class NsrViewHolder extends NsrComponentAdapter.NsrViewHolder {
        public NsrViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final NsrComponentAdapter.NsrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached on inflate; the RecyclerView attaches it later.
        View view = this.getInflater().inflate(R.layout.removable_device_list_chip, parent, false);
        return new NsrViewHolder(view);
    }

    public NsrChipAdapter(Context context, List<NsrComponent> nsrComponents) {
        super(context, nsrComponents);
    }
}
