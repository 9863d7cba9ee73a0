/*
 * Draws a weekly schedule grid off-screen and shows it as a bitmap in a zoomable image view, then
 * turns taps on that image into grid positions. onImageTouch builds an 8-column GridView over 200
 * Cell objects once, lays it out to a bitmap sized from the display, draws its drawing cache, and
 * on its first call records each cell's bounds in mButtonXY; later calls hit-test tap coordinates
 * against those bounds. onCreate reads the JID, private key and model name from the intent extras,
 * then calls onImageTouch(0, 0) to run that first pass. Back navigation returns to
 * DeviceAccessActivity with the same JID and key.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priveria.shc.common.ZoomableImageView;

import java.util.ArrayList;

public class ScheduleActivity extends BaseDeviceActivity
        implements View.OnClickListener {
    private static final String TAG = ScheduleActivity.class.getSimpleName();

    private String privateKey = null;
    private String jid = null;
    private String modelName = null;

    private ZoomableImageView imageView = null;

    /**
     * Filled by createCells with 25 rows of 8; the adapter's item count is the size of this list.
     */
    private ArrayList<Cell> cells = new ArrayList<>();
    /**
     * Per cell: left, right, top and bottom in grid pixels; null until the first onImageTouch call
     * records them.
     */
    private float[][] mButtonXY = null;
    private GridView grid = null;
    private GridAdapter mAdapter = null;
    /**
     * Added to each stored top and bottom before hit-testing; nothing in this class changes it
     * from 0.
     */
    private float scrollOffset = 0.0F;

    /**
     * Forwards tap coordinates on the zoomable image to onImageTouch.
     */
    private ItemClickListener zoomItemClickListener = new ItemClickListener() {
        @Override
        public final void onItemClick(float x, float y) {
            new StringBuilder("onZoomItemClickListener x = ").append(x).append("  , y = ").append(y);
            LogManager.onLogStart();
            onImageTouch(x, y);
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_schedule_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            readIntentExtras();
            setUpImageView();
            loadNickname();

            // Since mButtonXY is still null, this call only lays out the grid and records cell
            // bounds; no hit-test runs.
            onImageTouch(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets readIntentExtras read the new extras instead of the
        // ones from the first launch.
        setIntent(intent);

        try {
            // The grid and recorded bounds from the first launch are kept, since onImageTouch is
            // not called again here.
            readIntentExtras();
            setUpImageView();
            loadNickname();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("JID", jid);
        bundle.putString("privateKey", privateKey);
        moveTo(DeviceAccessActivity.class, bundle);
    }

    private void readIntentExtras() {
        // With no extras, the previous values stay in place, which are null on first launch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            privateKey = bundle.getString("privateKey");

            jid = bundle.getString("JID");

            // The model name drives setUpImageView; a blank name makes it stop after setting the
            // listener.
            modelName = RosterManager.getInstance().getModelName(jid);
        }
    }

    private void setUpImageView() {
        imageView = (ZoomableImageView) findViewById(R.id.schedule_setting_imageview);
        imageView.setOnItemClickListener(zoomItemClickListener);

        if (NetworkUtils.isBlank(modelName)) {
            return;
        }

        DeviceModels.Model model = NetworkUtils.findModel(modelName);

        switch (model) {
            case MODEL_SNH_1010N:
            case MODEL_SNH_1011N:
            case MODEL_SNH_1011NV:
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_C6440BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_P6410BN:
            case MODEL_SNH_E6411BN:
                break;
            default:
                break;
        }
    }

    private void loadNickname() {
        try {
            // Any exception from the roster lookup is printed and ignored.
            RosterManager.getInstance().getRosterInfo(jid).getNickName();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onImageTouch(float x, float y) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // On a 1080 by 1920 display the bitmap is 1296 by 1267 pixels (1080*1.2=1296,
        // 1920*0.66=1267.2 truncated).
        int w = (int) (metrics.widthPixels * 1.2);
        int h = (int) (metrics.heightPixels * 0.66);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // Built only once; later calls reuse the laid-out grid and its drawing cache.
        if (grid == null) {
            createCells();

            grid = new GridView(this);
            // Column 0 holds the hour labels and columns 1 to 7 the days.
            grid.setNumColumns(8);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            grid.setLayoutParams(params);

            mAdapter = new GridAdapter(this);
            grid.setAdapter(mAdapter);
            grid.setDrawingCacheEnabled(true);

            // The grid is never attached to a window, so it is measured and laid out by hand; the
            // exact specs make it fill the bitmap.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY);

            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY);

            grid.measure(widthMeasureSpec, heightMeasureSpec);
            grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        }

        LogManager.onLogStart();
        // A fresh bitmap is created on each call, so the grid has to be drawn into it every time.
        canvas.drawBitmap(grid.getDrawingCache(), 0, 0, new Paint());

        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);

            if (child != null) {
                new StringBuilder("childView.getLeft(").append(i).append(") = ").append(child.getLeft());
                LogManager.onLogStart();

                new StringBuilder("childView.getTop(").append(i).append(") = ").append(child.getTop());
                LogManager.onLogStart();
            }
        }

        if (mButtonXY != null) {
            new StringBuilder("mButtonXY.length = ").append(mButtonXY.length);
            LogManager.onLogStart();

            // hit-test the touch point against the recorded cell bounds
            for (int i = 0; i < mButtonXY.length; i++) {
                // A tap hits cell i when x lies between its left and right and y between its
                // shifted top and bottom; points on the edges count as inside.
                if (mButtonXY[i][0] <= x && x <= mButtonXY[i][1]
                        && mButtonXY[i][2] + scrollOffset <= y
                        && y <= mButtonXY[i][3] + scrollOffset) {
                    logItemClick(i);
                    canvas.drawBitmap(grid.getDrawingCache(), 0, 0, new Paint());
                }
            }
        } else {
            // first pass: record left, right, top and bottom of every cell
            mButtonXY = new float[cells.size()][4];

            for (int i = 0; i < cells.size(); i++) {
                View child = grid.getChildAt(i);

                mButtonXY[i][0] = child.getLeft();
                // Right and bottom come from left and top plus size, so a child at left 162 with
                // width 162 spans 162 to 324.
                mButtonXY[i][1] = mButtonXY[i][0] + child.getWidth();
                mButtonXY[i][2] = child.getTop();
                mButtonXY[i][3] = mButtonXY[i][2] + child.getHeight();
            }
        }

        // Replaces the image each call, so the view always shows the newest drawing.
        imageView.setImageBitmap(bitmap);
    }

    private static void logItemClick(int position) {
        "onClickItem position = ".concat(String.valueOf(position));
        LogManager.onLogStart();
        // The position splits into row and column: position 19 gives hour 2 and day 3 (19/8=2,
        // 19%8=3).
        int hour = position / 8;
        int day = position % 8;
        "hour = ".concat(String.valueOf(hour));
        LogManager.onLogStart();
        "day = ".concat(String.valueOf(day));
        LogManager.onLogStart();
    }

    private void createCells() {
        // Row 0 is the day header and rows 1 to 24 carry the hours.
        for (int i = 0; i < 25 * 8; i++) {
            Cell cell = new Cell();
            cell.selected = false;
            cells.add(cell);
        }
    }


    public final class Cell {
        /**
         * Copied to the label's selected state in getView.
         */
        boolean selected;
    }


    /**
     * Indexed by column minus one, so column 1 shows sunday and column 7 saturday.
     */
    private static final int dayLabelIds[] = new int[]{
            R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday
    };

    private static int cellIds[] = new int[]{
            R.id.cell_label0, R.id.cell_label1, R.id.cell_label2, R.id.cell_label3,
            R.id.cell_label4, R.id.cell_label5, R.id.cell_label6, R.id.cell_label7
    };

    public final class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private int selectedPosition = -1;

        GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public final int getCount() {
            return cells.size();
        }

        public final Object getItem(int position) {
            return cells.get(position);
        }

        public final long getItemId(int position) {
            return 0;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            "getView() position = ".concat(String.valueOf(position));
            LogManager.onLogStart();

            ViewHolder holder;
            // Item views are recycled: a view is inflated only when none is passed in, and its
            // ViewHolder rides in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_calendar, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.cell_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ScheduleActivity context = ScheduleActivity.this;

            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Each label takes one eighth of the width and one twenty-fifth of the height of the
            // bitmap size, e.g. 1296/8=162 by 1267/25=50.
            int w = (int) (metrics.widthPixels * 1.2);
            int h = (int) (metrics.heightPixels * 0.66);

            int width = w / 8;
            int height = h / 25;

            holder.label.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            Cell cell = null;
            if (cells != null) {
                cell = cells.get(position);
            }

            if (cell == null) {
                return convertView;
            }

            // first column holds the hour labels
            if (position % 8 == 0 && position != 0) {
                int hour = position / 8;

                holder.label.setBackgroundColor(Color.GRAY);
                holder.label.setText(String.valueOf(hour));
            }

            // first row holds the day labels
            if (0 <= position && position < 8) {
                holder.label.setBackgroundColor(Color.LTGRAY);

                if (0 < position) {
                    holder.label.setText(getString(dayLabelIds[position - 1]));
                }
            }

            // Lets the label's background react to the cell's selected flag.
            holder.label.setSelected(cell.selected);

            new StringBuilder("parent.getLeft() = ").append(parent.getLeft()).append("  ,  parent.getTop() = ")
                    .append(parent.getTop());
            LogManager.onLogStart();

            return convertView;
        }

        final class ViewHolder {
            TextView label;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
