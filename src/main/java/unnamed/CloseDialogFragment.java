/*
 * Full-screen dialog fragment whose only control is a close button, with back presses ignored. The
 * style chosen in onCreate becomes the Dialog's theme in onCreateDialog, and onStart sizes the
 * window to the screen. onViewCreated finds the close button through the views cache and attaches
 * CloseClickListener. That listener reads closeListener through getCloseListener when tapped, so
 * setCloseListener only has to run before the tap.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import java.util.HashMap;

public final class CloseDialogFragment extends DialogFragment {
    /**
     * The shared no-op DefaultCloseListener is used until setCloseListener is called.
     */
    private Function0<Unit> closeListener = (Function0) DefaultCloseListener.instance;
    private HashMap views;

    /**
     * Static accessor through which CloseClickListener reads the private field.
     */
    public static final Function0<Unit> getCloseListener(CloseDialogFragment fragment) {
        return fragment.closeListener;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme reaches the dialog through getTheme()
        // in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), getTheme()){
            // Back press is ignored
            @Override
            public final void onBackPressed() {
            }
        };
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dialog_close_fullscreen, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int btnClose = R.id.btnClose;
        // Looks the close button up through the view cache
        if (this.views == null) {
            this.views = new HashMap();
        }
        // The cache is keyed by view id. A miss searches under getView() and stores the result,
        // even when that result is null.
        View closeView = (View) this.views.get(btnClose);
        if (closeView == null) {
            // getView() already returns the new view here, because the fragment stores it before
            // calling onViewCreated.
            View root = getView();
            if (root == null) {
                closeView = null;
            } else {
                closeView = root.findViewById(btnClose);
                this.views.put(btnClose, closeView);
            }
        }
        ((ImageView) closeView).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The dialog window fills the screen in both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Must not be null, because the click handler invokes it without a check.
     */
    public final void setCloseListener(Function0<Unit> onCloseListener) {
        this.closeListener = onCloseListener;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache keeps views from a destroyed hierarchy from being reused after the
        // view is recreated.
        HashMap hashMap = this.views;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
