/*
 * Lists devices, each row with a thumbnail from the data source, the device's content text, a
 * toggle that opens a panel, a button to the image detail screen and a button that sends an image
 * command for the device. Rows are reused through a holder in the view's tag. Each bind starts an
 * asynchronous thumbnail request, and its result is applied only if the row still shows the same
 * device. The send button shows a loading dialog, builds a command request for the current
 * installation and hands it to the request manager. That request's listener hides the loading and
 * shows a success or error dialog.
 */
package unnamed;

import android.util.Log;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

/**
 * This Adapter display all devices with picture got from or to devices
 */
public class DevicePhotoAdapter extends CustomBaseAdapter<Device> {

    private static final String TAG = DevicePhotoAdapter.class.getSimpleName();
    /**
     * Screen name used as the KPI label when the send button is clicked.
     */
    private static final String IMAGE_TYPE = ScreenName.IMAGE.name();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        final Device device = list.get(position);
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_device_photo, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) v.findViewById(R.id.detector_thumbnail);
            holder.contentText = (VeriTextView) v.findViewById(R.id.detector_content);
            holder.expandButton = (ImageView) v.findViewById(R.id.detector_expand_button);
            holder.sendButton = (PrimaryButton) v.findViewById(R.id.detector_send_button);
            holder.detailButton = (SecondaryButton) v.findViewById(R.id.detector_detail_button);
            holder.panel = (RelativeLayout) v.findViewById(R.id.detector_panel);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Clears the text and image left by the device a recycled row showed before.
        holder.contentText.setText("");
        holder.thumbnail.setImageDrawable(null);
        // Tags the thumbnail view with the device so the asynchronous response can check that the
        // row was not recycled for another device in the meantime.
        holder.thumbnail.setTag(device);


        if (device != null) {
            final ViewHolder viewHolder =  holder;
            // requests the thumbnail of the device
            App.getDataSource().getThumbnail((FragmentActivity) context, device.getContent(), new Listeners.ResponseListener<ThumbnailResponse>() {

                @Override
                public void onResponse(ThumbnailResponse response) {
                    // Applies the image only when the tag is still this exact device; otherwise a
                    // late response for an old device would overwrite the thumbnail of the row's
                    // new device. Any failure while decoding is printed, and the thumbnail stays
                    // empty.
                    if (context != null && response.getThumbnail() != null && viewHolder.thumbnail.getTag() == device) {
                        try {
                            Log.d(TAG, "DESAVDV value of Thumbnail: " + response.getThumbnail() );
                            byte[] decodeValue = response.getThumbnail().getImageContent();
                            // The response carries raw image bytes, which are decoded whole into a
                            // bitmap.
                            Bitmap decodeByte = BitmapFactory.decodeByteArray(decodeValue, 0, decodeValue.length);
                            viewHolder.thumbnail.setImageBitmap(decodeByte);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                }
            });

            holder.contentText.setText(device.getContent());
            holder.expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's activated flag holds the open state: activated means the panel
                    // is shown with the minus icon, and a click flips both.
                    if (v.isActivated()) {
                        ((ImageView) v).setImageResource(R.drawable.btn_plus);
                        v.setActivated(false);
                        viewHolder.panel.setVisibility(View.GONE);

                    } else {
                        ((ImageView) v).setImageResource(R.drawable.btn_min);
                        v.setActivated(true);
                        viewHolder.panel.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The position is stored in the content description and read back in the click
            // handler, e.g. "show_photo_4" splits on underscores to ["show","photo","4"], so index
            // 2 gives position 4 and getItem(4) gives the device.
            holder.detailButton.setContentDescription("show_photo_"+position);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] cd = v.getContentDescription().toString().split("_");
                    String searchedKey = cd[2];
                    Device value = getItem(Integer.valueOf(searchedKey));
                    Bundle data = new Bundle();
                    // The whole device is passed serialized to the detail screen, which is pushed
                    // on the back stack.
                    data.putSerializable("com.cysatro.android.mycontrolDetector", value);

                    AppNavigator.navigateWithBackStack((FragmentActivity)context, ViewFactory.ViewId.IMAGE_REQUEST_DETAIL, data);
                }
            });
            // Same position scheme as the detail button, read from index 2 after splitting
            // "make_photo_N".
            holder.sendButton.setContentDescription("make_photo_"+position);
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] cd = v.getContentDescription().toString().split("_");
                    String searchedKey = cd[2];
                    final Device value = getItem(Integer.valueOf(searchedKey));
                    // The click is logged before the loading dialog shows, and the loading stays
                    // up until one of the request listener's callbacks hides it.
                    KpiTracker.logKpi(Severity.INFO, IMAGE_TYPE, UiAction.CLICK, KpiCategory.IMAGE, "Click on send image requested of device " + value.getContent(), true);
                    DialogUtils.showLoading((FragmentActivity)context);


                    ArmRequestManager armRequestManager = ArmRequestManager.getInstance((FragmentActivity)context);

                    String commandLabel = "IMG";
                    Installation installation = Session.getCurrentInstallation();
                    RequestListener temperatureListener = new RequestListener() {
                        @Override
                        public void onRequest(String result, String message) {
                            // On success the loading is hidden and a dialog names the device by
                            // its content, placed between two message strings.
                            KpiTracker.logKpi(Severity.INFO, DialogUtils.SCREEN_NAME, UiAction.RENDER_OK, KpiCategory.IMAGE, "Perform request to send image requested of device " + value.getContent() + " successfully: " + message, false);
                            DialogUtils.hideLoading();
                            DialogUtils.showMessageDialog((FragmentActivity)context, context.getString(R.string.a_common_success_title),
                                    context.getString(R.string.a_request_device_success_1) + value.getContent() + context.getString(R.string.a_request_device_success_2),
                                    false);
                        }

                        @Override
                        public void onRequestError(String result, String message) {
                            KpiTracker.logKpi(Severity.ERROR, DialogUtils.SCREEN_NAME, UiAction.RENDER_KO, KpiCategory.IMAGE, "Perform request to send image requested of device " + value.getContent() + " erroneously: " + message, false);
                            DialogUtils.hideLoading();
                            // When the error carries no message, a fallback text followed by the
                            // device content is shown instead.
                            DialogUtils.showMessageDialog((FragmentActivity)context, context.getString(R.string.a_common_error_title),
                                    message == null ? context.getString(R.string.a_request_device_error) + value.getContent() : message,
                                    false);
                        }
                    };

                    // The request targets the installation of the current session, with the "IMG"
                    // command label and a fresh id from the session; the device code set below
                    // picks the device.
                    CommandRequest request = new CommandRequest(
                            installation,
                            commandLabel,
                            temperatureListener,
                            Session.buildRequestId());

                    request.deviceId = value.getCode();
                    armRequestManager.startCommandRequest(request, 1);
                }
            });
        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ViewHolder class
     */
    static final class ViewHolder {
        ImageView thumbnail;
        VeriTextView contentText;
        ImageView expandButton;
        PrimaryButton sendButton;
        SecondaryButton detailButton;
        RelativeLayout panel;
    }
}
