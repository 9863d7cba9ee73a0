/*
 * Binds each Device to a row with a name and two buttons whose labels and actions depend on the
 * device type. For ST devices, the first button launches the app named by tahomaPackage, or opens
 * tahomaUrl when that fails. The second button requests the device's status behind a progress
 * dialog, which SomfyStatusCallback or SomfyErrorCallback dismisses. For other types, both buttons
 * report the row's position to listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.dialogs.ProgressDialog;
import com.cysatro.android.mycontrol.model.Device;

public final class SomfyDeviceAdapter extends CustomBaseAdapter<Device> {

    /**
     * Receives first- and second-button taps for non-ST rows; while it is null, those taps do
     * nothing.
     */
    public DeviceActionListener listener;

    /**
     * All rows report id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceViewHolder holder;
        final Device device;

        device = list.get(position);

        // Child views are looked up once per inflated row and cached in a DeviceViewHolder set as
        // the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.adapter_somfy_device_layer, parent, false);

            holder = new DeviceViewHolder();

            holder.nameText = convertView.findViewById(R.id.somfy_name_text);
            holder.primaryButton = convertView.findViewById(R.id.somfy_first_button);
            holder.secondaryButton = convertView.findViewById(R.id.somfy_second_button);

            convertView.setTag(holder);

        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        // The name and both click handlers are reset before binding, so a recycled row keeps
        // nothing from its previous device, even when the current entry is null.
        holder.nameText.setText("");

        holder.primaryButton.setOnClickListener(null);
        holder.secondaryButton.setOnClickListener(null);

        if (device != null) {

            holder.nameText.setText(device.getName());

            // Button labels follow the type of the device bound now, also on a recycled row.
            if (device.getType() == Device.DeviceType.ST) {
                holder.primaryButton.setText(context.getString(R.string.somfy_open_app_button));
                holder.secondaryButton.setText(context.getString(R.string.somfy_status_button));
            } else {
                holder.primaryButton.setText(context.getString(R.string.somfy_open_button));
                holder.secondaryButton.setText(context.getString(R.string.somfy_close_button));
            }

            if (device.getType() == Device.DeviceType.ST) {

                // Copied into a final local so the status click handler below can use it.
                final long code = device.getCode();

                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    private String tahomaPackage = "com.somfy.tahoma";
                    private String tahomaUrl = "https://www.tahomalink.com";

                    @Override
                    public void onClick(View v) {
                        PackageManager manager = context.getPackageManager();

                        try {

                            // getLaunchIntentForPackage returns null when the package has no
                            // launch intent, so addCategory throws and the catch opens tahomaUrl
                            // with ACTION_VIEW; any other failure to start the app also ends up
                            // there.
                            Intent i = manager.getLaunchIntentForPackage(tahomaPackage);
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            context.startActivity(i);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(tahomaUrl));
                            context.startActivity(intent);
                        }
                    }
                });

                holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shown before the request is sent and passed to both result callbacks,
                        // each of which dismisses it.
                        Dialog dialog = new ProgressDialog((FragmentActivity) context, context.getString(R.string.dialog_button_loading), context.getString(R.string.dialog_button_loading));

                        dialog.show();

                        // Pad the code to 12 digits and group it in blocks of four separated by dashes
                        String codeText = String.valueOf(code);
                        int padding = 12 - codeText.length();
                        for (int j = 0; j < padding; j++) {
                            codeText = "0" + codeText;
                        }
                        // The regex appends a dash after every four characters, which gives 15
                        // characters for 12 digits, and substring(0, 14) drops the trailing dash:
                        // 123456789 becomes "000123456789", then "0001-2345-6789-", then
                        // "0001-2345-6789".
                        String formattedCode = codeText.replaceAll("(.{4})", "$1-").substring(0, 14);

                        // A response opens the status dialog; an error only closes the progress
                        // dialog.
                        App.getDataSource().serviceRequests.sendSomfyStatusRequest((FragmentActivity) context, formattedCode, new SomfyStatusCallback(SomfyDeviceAdapter.this, dialog), new SomfyErrorCallback(SomfyDeviceAdapter.this, dialog));
                    }
                });

            } else {

                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time, which the owner maps back to
                        // its own list.
                        if (listener != null) {
                            listener.onFirstAction(position);
                        }
                    }
                });

                holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onSecondAction(position);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Callback for the two buttons on non-ST rows; each method gets the row's position.
     */
    public interface DeviceActionListener {
        void onFirstAction(int index);

        void onSecondAction(int index);
    }

    static final class DeviceViewHolder {
        TextView nameText;
        PrimaryButton primaryButton;
        SecondaryButton secondaryButton;
    }
}
