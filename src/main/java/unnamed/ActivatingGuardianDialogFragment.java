/*
 * Full-screen dialog fragment that shows an image and a close button and ignores the back key. The
 * style set in onCreate becomes the Dialog's theme in onCreateDialog, onStart stretches the
 * window, and onViewCreated wires the close button to ActivatingCloseClickListener. That listener
 * reads closeListener through getCloseListener when the button is tapped, so setCloseListener may
 * run at any time before the tap.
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
import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class ActivatingGuardianDialogFragment extends DialogFragment {
    /**
     * Starts as the shared no-op ActivatingDefaultCloseListener, so a tap works even if
     * setCloseListener is never called.
     */
    private Function0<Unit> closeListener = (Function0) ActivatingDefaultCloseListener.instance;
    private HashMap views;

    /**
     * Static accessor through which ActivatingCloseClickListener reads the private listener.
     */
    public static final Function0<Unit> getCloseListener(ActivatingGuardianDialogFragment fragment) {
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
        return inflater.inflate(R.layout.dialog_activating_guardian, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) findCachedViewById(R.id.ivActivatingGuardian)).setImageResource(R.raw.activating_guardian);
        ((ImageView) findCachedViewById(R.id.btnClose)).setOnClickListener(new ActivatingCloseClickListener(this));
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
     * The value must not be null, because the click handler calls invoke() on it without a check.
     */
    public final void setCloseListener(Function0<Unit> onCloseListener) {
        this.closeListener = onCloseListener;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views from the destroyed hierarchy, so a recreated view is
        // looked up afresh and stale views are not returned.
        HashMap hashMap = this.views;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id. On a miss it searches under getView() and caches the
     * result. If getView() is null, nothing is cached and null is returned.
     */
    private View findCachedViewById(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.views.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
