/*
 * Shows a notification that, on accept, requests information about a device and, on success, swaps
 * its prompt for a pager of that device's images with a share button. The request's outcome
 * arrives in onResult. It decodes the first device's Base64 images into bitmaps through
 * ImagePagerAdapter, sets the device name and applies ScalePageTransformer. The share button reads
 * the bitmap at the pager's current position from that adapter, writes it to the media store and
 * to a PNG under public Downloads, and sends it with the device name through a share chooser. The
 * deviceName field carries the name from onResult into the share text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.INFResponse;
import com.cysatro.android.mycontrol.model.Imagen;
import com.cysatro.android.mycontrol.notifications.TNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PhotoShareScreen extends BaseNotificationDialog {
    /**
     * Holds the name from this instance's most recently loaded result. The share text reads it.
     */
    private String deviceName;
    /**
     * Field initializers run after the base constructor returns, so these lookups depend on the
     * content view it already built.
     */
    private SecondaryButton cancelButton = ((SecondaryButton) getContentView().findViewById(R.id.negativeButton));
    private PrimaryButton acceptButton = ((PrimaryButton) getContentView().findViewById(R.id.positiveButton));
    private LinearLayout photoContainer;
    private LinearLayout resultContainer;
    private ImageButton shareButton;
    private VeriTextView titleView;
    private VeriTextView deviceNameView;
    private ViewPager viewPager;

    /**
     * Scales and fades pages as they move away from the centre; position is 0 for the centred page
     * and 1 or -1 for its neighbours.
     */
    public final class ScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_ALPHA = 0.5f;
        private static final float MIN_SCALE = 0.85f;

        protected ScalePageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            // Pages outside [-1, 1] are only hidden.
            if (!(position < -1.0f) && position <= 1.0f) {
                // Scale falls linearly with distance but stops at MIN_SCALE: position 0.1 gives
                // 0.9, and any position of 0.15 or more gives 0.85.
                float scaleFactor = Math.max(MIN_SCALE, 1.0f - Math.abs(position));
                // These margins are the space the shrunken page leaves on each side; a 1000 by 600
                // view at scale 0.9 gives vertMargin 50 and horzMargin 30.
                float vertMargin = (((float) view.getHeight()) * (1.0f - scaleFactor)) / 2.0f;
                float horzMargin = (((float) view.getWidth()) * (1.0f - scaleFactor)) / 2.0f;
                // Pages on the left and right are shifted by equal amounts in opposite directions.
                // In the example above, a right-hand page moves by -30 + 25 = -5 pixels.
                if (position < 0.0f) {
                    view.setTranslationX(horzMargin - (vertMargin / 2.0f));
                } else {
                    view.setTranslationX((-horzMargin) + (vertMargin / 2.0f));
                }
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // 0.14999998f is 1 - MIN_SCALE as a float, so alpha maps a scale of 0.85 to 1 onto
                // 0.5 to 1. Scale 0.9 gives (0.05 / 0.15) * 0.5 + 0.5, about 0.67.
                view.setAlpha((((scaleFactor - MIN_SCALE) / 0.14999998f) * MIN_ALPHA) + MIN_ALPHA);
                return;
            }
            view.setAlpha(0.0f);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.notification_photo;
    }

    public PhotoShareScreen(Context context, TNotification tNotification) {
        super(context, tNotification);
        this.acceptButton.setText(context.getString(R.string.button_accept));
        this.titleView = (VeriTextView) getContentView().findViewById(R.id.t_notificationtitle);
        this.titleView.setText(tNotification.title);
        this.photoContainer = (LinearLayout) getContentView().findViewById(R.id.inst_photo_linearlayout);
        this.resultContainer = (LinearLayout) getContentView().findViewById(R.id.result_linearlayout);
        this.viewPager = (ViewPager) getContentView().findViewById(R.id.pager);
        this.deviceNameView = (VeriTextView) getContentView().findViewById(R.id.devicenameTV);
        this.shareButton = (ImageButton) getContentView().findViewById(R.id.share_button);
        // The request prompt shows first, and the result
        // view appears only after a load.
        this.photoContainer.setVisibility(View.VISIBLE);
        this.resultContainer.setVisibility(View.GONE);
        setMessage(context.getString(R.string.shared_image_requested_message));
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The KPI is logged before bindContent starts the request.
                KpiTracker.logKpi(Severity.INFO, BaseNotificationDialog.POPUP_TAG, UiAction.CLICK, KpiCategory.IMAGE, "Click on accept see the image requested", false);
                PhotoShareScreen.this.bindContent();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhotoShareScreen.this.getDialog().cancel();
                PhotoShareScreen.this.onNotificationClosed();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                App application = (App) App.getApplication();
                String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                String chooserTitle = "Share";
                String mimeType = "image/*";
                // Without this permission the click does nothing.
                if (application.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The adapter is null until a successful result sets it, and a null
                        // adapter throws the NullPointerException caught below. The bitmap index
                        // matches the pager position because the adapter's list holds only the
                        // bitmaps that decoded.
                        Bitmap bitmap = ((ImagePagerAdapter) PhotoShareScreen.this.viewPager.getAdapter()).bitmaps.get(PhotoShareScreen.this.viewPager.getCurrentItem());
                        // Inserts a copy of the bitmap into the shared media store under the title
                        // "Foto".
                        MediaStore.Images.Media.insertImage(App.getApplication().getContentResolver(), bitmap, "Foto", null);
                        Uri imageUri = PhotoShareScreen.saveBitmapForShare(bitmap);
                        // A null URI means the file could not be written, and the share stops with
                        // no message.
                        if (imageUri == null) {
                            return;
                        }
                        Intent toStopIntent = new Intent("android.intent.action.SEND");
                        toStopIntent.setType(mimeType);
                        toStopIntent.putExtra("android.intent.extra.STREAM", imageUri);
                        // The text is the description string, a space, and the device name from
                        // the last successful result.
                        toStopIntent.putExtra("android.intent.extra.TEXT", PhotoShareScreen.this.getContext().getString(R.string.pushnotification_description) + " " + PhotoShareScreen.this.deviceName);
                        // FLAG_ACTIVITY_NEW_TASK is required because the
                        // chooser is started from the application context, not an activity.
                        App.getApplication().startActivity(Intent.createChooser(toStopIntent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        });
        create();
    }

    /**
     * Writes the bitmap as a PNG in the public Downloads directory, with the current time in
     * milliseconds in its file name. It returns a content URI for the file from FileProvider under
     * the app's provider authority. An IOException while creating or writing the file is printed
     * and yields null.
     */
    private static Uri saveBitmapForShare(Bitmap bitmap) {
        Uri contentUri = null;
        try {
            File cachePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // If the directory cannot be created, the failure shows up as an IOException from the
            // stream opened next.
            cachePath.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            return FileProvider.getUriForFile(App.getApplication(), "com.cysatro.android.mycontrol.provider", cachePath);
        } catch (IOException e) {
            e.printStackTrace();
            return contentUri;
        }
    }

    @Override
    protected final void bindContent() {
        // The title is set to the loading text before requestInfo starts the inherited request.
        setTitle(getContext().getString(R.string.propiedades_panel_title));
        requestInfo();
    }

    @Override
    protected final void onResult(boolean success, String message, Object responseObject) {
        // Only the first device in the response is used. Any failure, such as an empty device
        // list, is only printed, and the request prompt stays shown.
        if (success) {
            try {
                INFResponse iNFResponse = (INFResponse) responseObject;
                enableActions();
                deviceName = iNFResponse.getDevices().getDeviceList().get(0).getNameDevice();
                this.deviceNameView.setText(deviceName);
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this.activity, iNFResponse.getDevices().getDeviceList().get(0).getImg());
                this.viewPager.setAdapter(imagePagerAdapter);
                this.viewPager.setActivated(true);
                this.viewPager.setPageTransformer(true, new ScalePageTransformer());
                this.photoContainer.setVisibility(View.GONE);
                this.resultContainer.setVisibility(View.VISIBLE);
                KpiTracker.logKpi(Severity.INFO, POPUP_TAG, UiAction.RENDER_OK, KpiCategory.IMAGE, "Render requested photo bitmap and device information successfully", false);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // On failure the message becomes the title and the icon is re-enabled, while the request
        // prompt stays in place.
        setTitle(message);
        enableActions();
    }

    private void setTitle(String title) {
        this.titleView.setText(title);
    }

    private void enableActions() {
        this.iconView.setEnabled(true);
    }

    /**
     * Pages through the decoded bitmaps for the ViewPager.
     */
    public final class ImagePagerAdapter extends PagerAdapter {
        /**
         * Package-private so the share listener can read the bitmap for the current page.
         */
        ArrayList<Bitmap> bitmaps;
        private Context context;

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object object) {
            // The cast requires the root of image_item to be a RelativeLayout.
            viewGroup.removeView((RelativeLayout) object);
        }

        ImagePagerAdapter(Context context, ArrayList<Imagen> images) {
            // Images arrive Base64 encoded; ones that fail to decode are skipped.
            ArrayList<Bitmap> decodedBitmaps = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                // Malformed input makes decode throw
                // IllegalArgumentException, which reaches the caller.
                byte[] bytes = Base64.decode(images.get(i).getContent().getBytes(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    decodedBitmaps.add(bitmap);
                }
            }
            this.bitmaps = decodedBitmaps;
            this.context = context;
        }

        @Override
        public final int getCount() {
            return this.bitmaps.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the same view it adds.
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The context must be an Activity for this cast; the dialog passes its activity.
            LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
            PhotoShareScreen.this.contentView = layoutInflater.inflate(R.layout.image_item, null);
            ((ImageView) PhotoShareScreen.this.contentView.findViewById(R.id.img_view)).setImageBitmap(this.bitmaps.get(i));
            viewGroup.addView(PhotoShareScreen.this.contentView);
            return PhotoShareScreen.this.contentView;
        }
    }
}
