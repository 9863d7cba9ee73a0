/*
 * Shows image notifications as rows with a date, a time and up to six thumbnails, the first three
 * always in place and the last three only when the item has more than three images. A row without
 * images shows a progress bar instead. Each visible thumbnail carries its item in its tag and a
 * 1-based slot number in its content description. One shared click listener reads both to open a
 * video screen or an image slider, or to show a message. Navigation goes through the activity and
 * messages through the fragment, both given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.ImgNot;

public final class ImageNotificationAdapter extends CustomBaseAdapter<ImgNot> {

    /**
     * Used to push the video or slider screen with back stack.
     */
    private BaseActivity activity;
    /**
     * Shows the message when a tapped item has no images yet.
     */
    private BaseFragment fragment;

    public ImageNotificationAdapter(BaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Shared by all six thumbnails; it depends on each one's tag holding the item and its content
     * description following "img_pos_N".
     */
    private View.OnClickListener imganeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag holds the ImgNot item this thumbnail was last bound to.
            ImgNot itemInfo = (ImgNot) v.getTag();

            String[] cd = v.getContentDescription().toString().split("_");
            // e.g. "img_pos_3" splits to ["img","pos","3"], so screenPos is 3, the 1-based slot
            // that was tapped, which is passed on to the next screen.
            int screenPos = Integer.valueOf(cd[2]);

            Bundle bundle = new Bundle();
            // Stored under the same key for both target screens.
            bundle.putInt("com.cysatro.android.mycontrolpos_img", screenPos);
            // Signal type "17", or signal type "13" with exactly one bitmap, opens the video
            // screen with the item and its path; this check comes before the image check, so such
            // items never reach the slider.
            if (itemInfo.getSignalType().equals("17")
                    || (itemInfo.getSignalType().equals("13") && itemInfo.getImagenesBitmap().size() == 1)) {
                bundle.putSerializable("com.cysatro.android.mycontrolCloudVideoInfo", itemInfo);
                bundle.putSerializable("url_web_view", itemInfo.getPath());
                AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.VIDEO_REQUEST, bundle);

            } else if (itemInfo != null && itemInfo.getImagenesBitmap() != null && itemInfo.getImagenesBitmap().size() > 0){

                // The count is the full list size, and the bitmaps are put in the bundle as
                // img_1 to img_6.
                bundle.putInt("com.cysatro.android.mycontrolcount_img", itemInfo.getImagenesBitmap().size());
                bundle.putParcelable("com.cysatro.android.mycontrolimg_1", itemInfo.getImagenesBitmap().get(0));
                if (itemInfo.getImagenesBitmap().size() > 1) bundle.putParcelable("com.cysatro.android.mycontrolimg_2", itemInfo.getImagenesBitmap().get(1));
                if (itemInfo.getImagenesBitmap().size() > 2) bundle.putParcelable("com.cysatro.android.mycontrolimg_3", itemInfo.getImagenesBitmap().get(2));
                if (itemInfo.getImagenesBitmap().size() > 3) bundle.putParcelable("com.cysatro.android.mycontrolimg_4", itemInfo.getImagenesBitmap().get(3));
                if (itemInfo.getImagenesBitmap().size() > 4) bundle.putParcelable("com.cysatro.android.mycontrolimg_5", itemInfo.getImagenesBitmap().get(4));
                if (itemInfo.getImagenesBitmap().size() > 5) bundle.putParcelable("com.cysatro.android.mycontrolimg_6", itemInfo.getImagenesBitmap().get(5));

                // String concatenation turns whatever device value the item holds into text.
                bundle.putString("com.cysatro.android.mycontroldetector_name", itemInfo.getDevice() + "");
                bundle.putString("com.cysatro.android.mycontroldetector_date", itemInfo.getTime() );

                AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.IMAGE_REQUEST_DETAIL_SLIDER, bundle);

            } else {
                // No images are loaded yet for the tapped item, so only a message is shown.
                fragment.notifyMessage("No se ha descargado la imagen, por favor espere un momento");
            }

        }
    };



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // Positions at or past the end of the list return the given convertView unchanged.
        if (position < list.size() ) {
            ViewHolder holder = new ViewHolder();


            String previusDay;
            String previusMonth;
            if (position > 0) {
                previusDay = list.get((position - 1)).getDay();
                previusMonth = list.get((position - 1)).getMonth();
            } else {
                previusDay = list.get((position)).getDay();
                previusMonth = list.get((position)).getMonth();
            }

            String currentDay = list.get((position)).getDay();
            String currentMonth = list.get((position)).getMonth();

            final ImgNot item = list.get(position);
            // A fresh row inflates the item layout and looks up all eleven views once.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_img_not, parent, false);
                holder = new ViewHolder();

                holder.image1 = (ImageView) v.findViewById(R.id.item_image_1);
                holder.image2 = (ImageView) v.findViewById(R.id.item_image_2);
                holder.image3 = (ImageView) v.findViewById(R.id.item_image_3);
                holder.image4 = (ImageView) v.findViewById(R.id.item_image_4);
                holder.image5 = (ImageView) v.findViewById(R.id.item_image_5);
                holder.image6 = (ImageView) v.findViewById(R.id.item_image_6);
                holder.dateLayout = (LinearLayout) v.findViewById(R.id.item_date_layout);
                holder.dateText = (VeriTextView) v.findViewById(R.id.item_date_text);
                holder.timeText = (VeriTextView) v.findViewById(R.id.item_time_text);
                holder.imagesRow = (LinearLayout) v.findViewById(R.id.item_images_row);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.item_progress);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            if (item != null) {
                holder.dateText.setText("");
                // The date layout is made visible for every bound row.
                holder.dateLayout.setVisibility(View.VISIBLE);
                // The month string is parsed to an int and used directly as an index into the
                // months string array, so it must lie within that array's bounds.
                holder.dateText.setText("" + item.getDay() + " " + context.getResources().getStringArray(R.array.months)[Integer
                        .valueOf(item.getMonth())] + " " + item.getYear());
                // Hour and minutes are joined with a colon as the item gives them.
                holder.timeText.setText("" + item.getHour() + ":" + item.getMinutes());

                // With no images yet, the progress bar is shown and the thumbnails a recycled row
                // still holds are hidden.
                if (item.getImagenesBitmap() != null && item.getImagenesBitmap().size() > 0) {
                    holder.progressBar.setVisibility(View.GONE);
                    // A null first bitmap hides its frame with INVISIBLE, which keeps the frame's
                    // space in the layout, unlike GONE.
                    if ( item.getImagenesBitmap().get(0) != null) {
                        holder.image1.setImageBitmap(item.getImagenesBitmap().get(0));


                        // The tag and content description set here are what the shared listener
                        // reads; they are set only when the bitmap exists.
                        holder.image1.setTag(item);
                        holder.image1.setContentDescription("img_pos_1");
                        holder.image1.setOnClickListener(imganeListener);


                        ((View) holder.image1.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) holder.image1.getParent()).setVisibility(View.INVISIBLE);
                    }
                    if (item.getImagenesBitmap().size() > 1 && item.getImagenesBitmap().get(1) != null) {

                        holder.image2.setTag(item);
                        holder.image2.setContentDescription("img_pos_2");
                        holder.image2.setOnClickListener(imganeListener);

                        holder.image2.setImageBitmap(item.getImagenesBitmap().get(1));
                        ((View) holder.image2.getParent()).setVisibility(View.VISIBLE);

                    } else {
                        ((View) holder.image2.getParent()).setVisibility(View.INVISIBLE);
                    }
                    if (item.getImagenesBitmap().size() > 2 && item.getImagenesBitmap().get(2) != null) {
                        holder.image3.setImageBitmap(item.getImagenesBitmap().get(2));


                        holder.image3.setTag(item);
                        holder.image3.setContentDescription("img_pos_3");
                        holder.image3.setOnClickListener(imganeListener);


                        ((View) holder.image3.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) holder.image3.getParent()).setVisibility(View.INVISIBLE);
                    }
                    // The second row is shown only for more than three bitmaps, e.g. with four
                    // bitmaps slots 1 to 4 are filled and the frames of slots 5 and 6 are made
                    // invisible; with three or fewer the whole row is GONE.
                    if (item.getImagenesBitmap().size() > 3) {
                        holder.imagesRow.setVisibility(View.VISIBLE);
                        if (item.getImagenesBitmap().get(3) != null) {
                            holder.image4.setImageBitmap(item.getImagenesBitmap().get(3));


                            holder.image4.setTag(item);
                            holder.image4.setContentDescription("img_pos_4");
                            holder.image4.setOnClickListener(imganeListener);


                            ((View) holder.image4.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View) holder.image4.getParent()).setVisibility(View.INVISIBLE);
                        }
                        // Each later slot checks the list size first, so get never runs past the
                        // end.
                        if (item.getImagenesBitmap().size() > 4 && item.getImagenesBitmap().get(4) != null) {
                            holder.image5.setImageBitmap(item.getImagenesBitmap().get(4));


                            holder.image5.setTag(item);
                            holder.image5.setContentDescription("img_pos_5");
                            holder.image5.setOnClickListener(imganeListener);


                            ((View) holder.image5.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View) holder.image5.getParent()).setVisibility(View.INVISIBLE);
                        }
                        if (item.getImagenesBitmap().size() > 5 && item.getImagenesBitmap().get(5) != null) {
                            holder.image6.setImageBitmap(item.getImagenesBitmap().get(5));


                            holder.image6.setTag(item);
                            holder.image6.setContentDescription("img_pos_6");
                            holder.image6.setOnClickListener(imganeListener);


                            ((View) holder.image6.getParent()).setVisibility(View.VISIBLE);
                        } else {
                            ((View) holder.image6.getParent()).setVisibility(View.INVISIBLE);
                        }

                    } else {
                        holder.imagesRow.setVisibility(View.GONE);
                    }
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    ((View) holder.image1.getParent()).setVisibility(View.INVISIBLE);
                    ((View) holder.image2.getParent()).setVisibility(View.INVISIBLE);
                    ((View) holder.image3.getParent()).setVisibility(View.INVISIBLE);
                    holder.imagesRow.setVisibility(View.GONE);
                }
                // Stores the holder so the next reuse of this view finds it.
                v.setTag(holder);
            }

        }
        return v;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    // ----------------------------------
    //  INNER CLASSES
    // ----------------------------------

    static final class ViewHolder {

        /**
         * Six thumbnail slots; slots 4 to 6 are shown only along with imagesRow.
         */
        ImageView image1, image2, image3, image4, image5, image6;
        VeriTextView dateText;
        VeriTextView timeText;
        LinearLayout dateLayout, imagesRow;
        ProgressBar progressBar;

    }
}
