/*
 * View helpers for hiding the soft keyboard, reporting the screen size as text, setting text size
 * from a dimension resource and sizing a ListView to fit all its rows. The keyboard path goes
 * through hideKeyboard, which finds a window token, and hideSoftInput, which acts only when both
 * token and context are present. The list helper measures every row through the adapter and writes
 * the total into the ListView's layout params. Keyboard errors are printed and ignored; the other
 * helpers let exceptions through.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void hideKeyboard(Context context) {
        hideKeyboard(context, null);
    }

    /**
     * With no view given, falls back to the Activity's focused view; a non-Activity context or
     * nothing focused means no keyboard is hidden.
     */
    public static void hideKeyboard(Context context, View view) {
        // Check if no view has focus:
        try {

            if (view == null) {
                if (context instanceof Activity) {
                    view = ((Activity) context).getCurrentFocus();
                }
            }
            hideSoftInput(context, view != null ? view.getWindowToken() : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both token and context must be non-null, otherwise nothing happens.
     */
    private static void hideSoftInput(Context context, IBinder token) {
        if (token != null && context != null) {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * Uses the application context, so no Activity is needed; returns width by height in pixels,
     * such as "1080x1920".
     */
    public static String getScreenSize() {
        WindowManager wm = (WindowManager) App.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x + "x" + point.y;
    }

    /**
     * Param textSize should be resource id like R.dimen.something
     */
    public static void setTextSizeRes(Context ctx, TextView textView, int textSize) {
        // getDimension already returns pixels scaled for the screen, so the size is passed as PX
        // to avoid scaling it twice: 16dp at density 2 gives 32px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(textSize));
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        listView.setFocusable(false);
        // The adapter must be a CustomBaseAdapter, otherwise the cast throws ClassCastException.
        CustomBaseAdapter listAdapter = (CustomBaseAdapter) listView.getAdapter();
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        int itemCount = listAdapter.getCount();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with (0, 0) lets each row take its natural, unconstrained size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them, and max stops an empty list from subtracting
        // one; three 100px rows with 2px dividers give 304.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, itemCount - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
