/*
 * Shows up to five detector bitmaps from the fragment arguments in a ViewPager, with date, hour
 * and "n/total" labels, and advances the pages automatically every three seconds. loadComponents
 * copies the Bundle into the static bmArray, name and NUM_ITEMS, then builds ImagePagerAdapter.
 * Its static ImagePageFragment pages read those statics by index, because they hold no reference
 * to the host. A chain of one-shot Timers posts each step to the UI thread and schedules the next
 * one, and pauseClick toggles autoSlide to stop or restart that chain. Each page has a share
 * button that stores its bitmap in the gallery and in Downloads, then opens a share chooser.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ToastUtil;

public class ImageRequestDetailSliderFragment extends BaseFragment {

    private static final String TAG = ImageRequestDetailSliderFragment.class.getSimpleName();
    /**
     * 1-based, matching the "n/NUM_ITEMS" label; the pager index is always currentPos - 1.
     */
    public int currentPos;
    boolean autoSlide;
    @BindView(R.id.date)
    VeriTextView dateLabel;
    @BindView(R.id.pos)
    VeriTextView posLabel;
    @BindView(R.id.hour)
    VeriTextView hourLabel;
    @BindView(R.id.detectorname)
    VeriTextView detectorName;
    @BindView(R.id.vPager)
    ViewPager viewPager;

    /**
     * Static, so it is shared by every instance and overwritten by each loadComponents; it may
     * exceed bmArray.size() when some image keys are missing.
     */
    private static int NUM_ITEMS = 5;
    /**
     * Static so that the nested static page fragments can read the bitmaps by position.
     */
    protected static ArrayList<Bitmap> bmArray;
    public static String name;
    ImagePagerAdapter imageFragmentPagerAdapter;
    private Timer timer;
    private TimerTask timerTask;
    private final static long TIME_PERIOD = 3000;

    @OnClick(R.id.playpause)
    protected void pauseClick(View view){
        // Pausing only clears the flag; the pending task sees autoSlide false and cancels its
        // timer.
        if(autoSlide) {
            ((ImageView) view).setImageResource(R.drawable.play);
            autoSlide = false;
        }
        else {
            ((ImageView) view).setImageResource(R.drawable.pause);
            autoSlide = true;
            // Cancel any running timer first so that two self-rescheduling chains never advance
            // the pager at once.
            if(timer != null){
                timer.cancel();
                timer.purge();
            }
            timer = new Timer();
            initializeTimerTask();
            // A one-shot schedule; each run reschedules itself while autoSlide stays true.
            timer.schedule(timerTask, TIME_PERIOD);
        }
    }

    @Override
    public void loadComponents(){

        setSubheaderLabel(R.string.detectorImgs);

        Bundle b = getArguments();
        // Without arguments no labels, adapter or timer are set up.
        if (b == null) return;

        // A missing count key yields 0, which gives an empty pager.
        NUM_ITEMS = b.getInt("com.cysatro.android.mycontrolcount_img");
        bmArray = new ArrayList<>();
        currentPos = b.getInt("com.cysatro.android.mycontrolpos_img");
        autoSlide = true;
        name = b.getString("com.cysatro.android.mycontroldetector_name", " ");


        detectorName.setText(getString(R.string.camera) + " " +name);

        Bitmap bitmap1 = b.getParcelable("com.cysatro.android.mycontrolimg_1");
        if (bitmap1 != null)
            bmArray.add(bitmap1);
        Bitmap bitmap2 = b.getParcelable("com.cysatro.android.mycontrolimg_2");
        if (bitmap2 != null)
            bmArray.add(bitmap2);
        Bitmap bitmap3 = b.getParcelable("com.cysatro.android.mycontrolimg_3");
        if (bitmap3 != null)
            bmArray.add(bitmap3);
        Bitmap bitmap4 = b.getParcelable("com.cysatro.android.mycontrolimg_4");
        if (bitmap4 != null)
            bmArray.add(bitmap4);
        Bitmap bitmap5 = b.getParcelable("com.cysatro.android.mycontrolimg_5");
        if (bitmap5 != null)
            bmArray.add(bitmap5);

        // date is formatted as yyMMddHHmm
        String date = b.getString("com.cysatro.android.mycontroldetector_date");
        // Expects at least 10 characters, and a missing date throws here. Example: "2403151042"
        // gives day "15", the month name at index 3, and year "2024", then the hour label "10:42".
        dateLabel.setText(date.substring(4, 6) + " "+getMonthName(date.substring(2, 4)) +" 20" + date.substring(0, 2));
        hourLabel.setText(date.substring(6, 8) + ":" + date.substring(8, 10));
        imageFragmentPagerAdapter = new ImagePagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(imageFragmentPagerAdapter);
        viewPager.setActivated(true);
        viewPager.setPageTransformer(true, new ScaleFadePageTransformer());
        // Sets the label before the listener is attached; setCurrentItem below then moves to the
        // requested page.
        changePosition(currentPos);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // The pager reports a 0-based index; it is stored 1-based, so page 0 shows "1/5".
                currentPos = position + 1;
                changePosition(position + 1);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentPos - 1);
        timer = new Timer();
        initializeTimerTask();
        timer.schedule(timerTask, TIME_PERIOD);
    }


    private String getMonthName(String monthNumber){
        String[] val = getContext().getResources().getStringArray(R.array.date_month_array);
        // The month number is used directly as the array index, so "03" reads element 3 and
        // December needs an element at index 12.
        return val[Integer.valueOf(monthNumber)];
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_imgs_hist_pager;
    }

    protected void changePosition(int posView) {
        // With posView 2 and NUM_ITEMS 5 this shows "2/5".
        posLabel.setText(posView + "/" + NUM_ITEMS);
    }

    public static final class ImagePageFragment extends Fragment {

        /**
         * The position travels in the arguments so that a page recreated by the fragment manager
         * still knows which bitmap it shows.
         */
        public static ImagePageFragment newInstance(int pos) {
            ImagePageFragment f = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putInt("position", pos);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View root = inflater.inflate(R.layout.detectors_history_page_image, container, false);
            ImageView img = root.findViewById(R.id.img);
            ImageButton shareButton = root.findViewById(R.id.share);

            int pos = getArguments().getInt("position");
            // The tag carries the page index into the click handler, where it selects the bitmap
            // to share.
            shareButton.setTag(pos);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sharing goes ahead only with external-storage write permission; otherwise
                    // the user is pointed at the app's settings page.
                    if (App.getApplication().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Bitmap bmp = bmArray.get((Integer) v.getTag());
                        // The bitmap is added to the gallery titled "Foto" and is also written as
                        // a PNG file that backs the shared URI.
                        MediaStore.Images.Media.insertImage(App.getApplication().getContentResolver(), bmp, "Foto", null);
                        Uri bmpUri = getLocalBitmapUri(bmp);
                        // null means the file write failed, so nothing is shared.
                        if (bmpUri == null) return;
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.insights_output_internetcalc_shared_insight) + " " + ImageRequestDetailSliderFragment.name);
                        // The chooser is started from the application context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is added.
                        App.getApplication().startActivity(Intent.createChooser(shareIntent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    else {
                        // The permission dialog is shown through the first fragment in the
                        // activity; if that is not a BaseFragment, the catch opens the settings
                        // directly and shows the same text as a toast.
                        try {
                            ((BaseFragment) getActivity().getSupportFragmentManager().getFragments().get(0)).notifyMessage(getString(R.string.popup_permisos),
                                    getString(R.string.popup_permisos_msg), new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                                            App.getApplication().getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(intent);
                                }
                            });
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                                    App.getApplication().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                            ToastUtil.show(getContext(),getString(R.string.popup_permisos) +". "+getString(R.string.popup_permisos_msg), Toast.LENGTH_LONG);
                        }
                    }

                }
            });

            // Indexes with no bitmap leave the image empty instead of throwing.
            if(bmArray != null && bmArray.size() > pos)
            img.setImageBitmap(bmArray.get(pos));
            return root;
        }

    }

    /**
     * Writes bmp to a new PNG in the public Downloads folder and returns a FileProvider content
     * URI for it, or null on IOException.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // The timestamp gives each share its own file, so earlier files are never overwritten.
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority string must match the FileProvider declared for the app, or this call
            // throws.
            bmpUri = FileProvider.getUriForFile(App.getApplication(), "com.cysatro.android.mycontrol.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Shrinks and fades pages as they move away from the centre. Example: at position 0.1 the
     * scale is max(0.85, 0.9) = 0.9 and the alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67. From
     * position 0.15 outward the page stays at a scale of 0.85 and an alpha of 0.5.
     */
    public final class ScaleFadePageTransformer implements ViewPager.PageTransformer{

        private final float mMinScale = 0.85f;
        private final float mMinAlpha = 0.5f;

        protected ScaleFadePageTransformer() {
        }

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(mMinScale, 1 - Math.abs(position));
                // The horizontal translation pulls the shrunk page toward the centre. For a
                // 1000×2000 page at scale 0.9, horzMargin is 50 and vertMargin is 100, which gives
                // a shift of 0.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;


                // Pages to the left are shifted right and pages to the right are shifted left by
                // the same amount.
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                page.setAlpha(mMinAlpha +
                        (scaleFactor - mMinScale) /
                                (1 - mMinScale) * (1 - mMinAlpha));
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }

    public final class ImagePagerAdapter extends FragmentPagerAdapter {
        ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the argument count, not from bmArray, so missing bitmaps still
            // get empty pages.
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are 0-based, which matches the bmArray indexes used in onCreateView.
            return ImagePageFragment.newInstance(position);
        }

    }

    /**
     * Builds a fresh TimerTask each cycle, because a TimerTask that was already scheduled cannot
     * be scheduled again.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; once the fragment is detached the chain stops without
                // scheduling another step.
                if (getActivity() == null) return;
                // ViewPager changes must happen on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (autoSlide) {
                                currentPos++;
                                // Wraps around: with NUM_ITEMS 5, the step after page 5 goes back
                                // to page 1.
                                if (currentPos > NUM_ITEMS) {
                                    currentPos = 1;
                                }
                                viewPager.setCurrentItem(currentPos - 1, true);
                                // The fired timer is cancelled and replaced so that each step has
                                // exactly one pending timer.
                                timer.cancel();
                                timer = new Timer();
                                initializeTimerTask();
                                timer.schedule(timerTask, TIME_PERIOD);
                        } else {
                            // When paused the chain ends here; pauseClick starts a new one.
                            timer.cancel();
                        }

                    }
                });
            }
        };
    }

}
