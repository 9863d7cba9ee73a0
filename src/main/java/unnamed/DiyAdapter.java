/*
 * Binds each Diy in the adapter's list to a row that shows its alias, status text and type and
 * status icons, and sends taps into dialog chains built from the Diy callback classes. The button
 * layout offers the tutorial download. The action layout picks its reaction from the item's state:
 * a status-change dialog backed by DiyStatusCallback, navigation to the tutorial-start screen, the
 * tutorial download, or a plain message. Listeners capture the Diy of the current bind, so a
 * recycled row gets fresh listeners on each call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Diy;

public final class DiyAdapter extends CustomBaseAdapter<Diy> {
    private static final String TAG = DevicePhotoAdapter.class.getSimpleName();

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DiyViewHolder holder;

        // Read before the inflate branch; a null entry is allowed below and gives a row with a
        // blank alias.
        final Diy diy = list.get(position);

        // A row is inflated only when there is no view to recycle. Its child views are looked up
        // once and cached in a DiyViewHolder stored as the view's tag, which the else branch reads
        // back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.adapter_diy_layer, parent, false);

            holder = new DiyViewHolder();

            holder.typeImage = convertView.findViewById(R.id.diy_type_image);
            holder.statusImage = convertView.findViewById(R.id.diy_status_image);
            holder.aliasText = convertView.findViewById(R.id.diy_alias_text);
            holder.statusText = convertView.findViewById(R.id.diy_status_text);

            holder.detailsLayout = convertView.findViewById(R.id.diy_details_layout);

            holder.actionLayout = convertView.findViewById(R.id.diy_action_layout);

            holder.buttonLayout = convertView.findViewById(R.id.diy_action_button_layout);

            holder.stateText = convertView.findViewById(R.id.diy_status_details_text);

            convertView.setTag(holder);

        } else {
            holder = (DiyViewHolder) convertView.getTag();
        }

        // Cleared first so that a recycled row shows no stale alias when the entry is null.
        holder.aliasText.setText("");

        if (diy != null) {
            // The alias is shown upper-cased, so "casa" becomes "CASA".
            holder.aliasText.setText(diy.getAlias().toUpperCase());
            holder.statusText.setText(context.getString(diy.getStatusNameResource()));
            holder.typeImage.setImageResource(diy.getTypeImageResource());
            holder.statusImage.setImageResource(diy.getStatusDrawableResource());

            // Tapping the button layout offers the tutorial download, and DiyTutorialCallback
            // downloads it on the dialog's result; like every dialog here, this casts context to
            // FragmentActivity, so the adapter needs one.
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new GenericTwoButtonsDialog((FragmentActivity) context, new DiyTutorialCallback(DiyAdapter.this, diy),
                            context.getString(R.string.diy_dialog_tutorial_title),
                            "",
                            context.getString(R.string.diy_dialog_tutorial_button)).show();
                }
            });

            // States 0 to 3 and 5 show the button layout with the pending text. States 4 and 6
            // hide it with INVISIBLE, which keeps its space, and show the active text.
            switch (diy.getState()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.stateText.setText(R.string.diy_status_details_pending);
                    break;
                case 4:
                case 6:
                    holder.buttonLayout.setVisibility(View.INVISIBLE);
                    holder.stateText.setText(R.string.diy_status_active);
                    break;
            }

            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read when the user taps, not when the row is bound, so the
                    // reaction follows the Diy object's state at that moment.
                    switch (diy.getState()) {
                        // State 0 falls through to the status-change dialog of state 1.
                        case 0:

                        case 1:

                            new GenericTwoButtonsDialog((FragmentActivity) context, new DiyStatusCallback(DiyAdapter.this, diy),
                                    context.getString(R.string.diy_actionbar_change_status_title),
                                    context.getString(R.string.diy_actionbar_change_status_subtitle),
                                    context.getString(R.string.diy_actionbar_change_status_button)).show();
                            break;

                        // Same dialog as states 0 and 1; DiyStatusCallback.onCancel acts only for
                        // state 2, so that is where this state's path differs.
                        case 2:
                            new GenericTwoButtonsDialog((FragmentActivity) context, new DiyStatusCallback(DiyAdapter.this, diy),
                                    context.getString(R.string.diy_actionbar_change_status_title),
                                    context.getString(R.string.diy_actionbar_change_status_subtitle),
                                    context.getString(R.string.diy_actionbar_change_status_button)).show();
                            break;

                        case 3:
                            // The Diy goes in as a Serializable under the bundle key the Diy
                            // callbacks also use. The screen is pushed on the back stack.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("com.cysatro.android.mycontroldiy_obj", diy);
                            AppNavigator.navigateWithBackStack((FragmentActivity) context, ViewFactory.ViewId.DIY_TUTORIAL_START, bundle);
                            break;

                        case 4:
                        case 6:

                            // Same tutorial-download dialog that the button layout offers.
                            new GenericTwoButtonsDialog((FragmentActivity) context, new DiyTutorialCallback(DiyAdapter.this, diy),
                                    context.getString(R.string.diy_dialog_tutorial_title),
                                    "",
                                    context.getString(R.string.diy_dialog_tutorial_button)).show();

                            break;
                        case 5:
                            // State 5 only shows a fixed message; the last argument passes the
                            // session's voice-notification setting to the dialog.
                            DialogUtils.showMessageDialog(((FragmentActivity) context), "", "Espera a que nos pongamos en contacto para continuar con el proceso.", context.getString(R.string.dialog_button_got_it), Session.isVoiceNotifActive());
                            break;

                    }
                }
            });

        }

        return convertView;
    }

    static final class DiyViewHolder {
        ImageView typeImage;
        ImageView statusImage;
        VeriTextView aliasText;
        VeriTextView statusText;
        VeriTextView stateText;
        RelativeLayout actionLayout;
        RelativeLayout detailsLayout;
        RelativeLayout buttonLayout;
    }
}
