/*
 * Base class for dialogs tied to a FragmentActivity. Subclasses supply the layout id and the view
 * setup, and onCreate runs inflation, ButterKnife binding, onBeforeSetup and setupViews in that
 * order. Loading indicators and messages go through DialogUtils with the stored activity.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import com.cysatro.android.mycontrol.R;

public abstract class BaseDialog extends Dialog {
    public FragmentActivity activity;

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected void onBeforeSetup() {
    }

    public BaseDialog(FragmentActivity activity) {
        super(activity, R.style.BaseDialogTheme);
        this.activity = activity;
        // Neither the back key nor an outside touch closes the dialog; it closes only when code
        // calls cancel or dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must come after setContentView, because the bound views exist only once the
        // layout is inflated.
        ButterKnife.bind(this, (Dialog) this);
        onBeforeSetup();
        setupViews();
    }

    public static void hideLoading() {
        DialogUtils.hideLoading();
    }

    public void showLoading() {
        DialogUtils.showLoading(this.activity);
    }

    public final void showMessage(String message) {
        DialogUtils.showMessage(this.activity, message);
    }

    @Override
    public void show() {
        // Nothing is shown while DialogUtils blocks dialogs
        if (!DialogUtils.blockDialogs) {
            try {
                super.show();
            } catch (WindowManager.BadTokenException e) {
                // A BadTokenException, thrown when the window token is no longer valid, is printed
                // and the dialog stays hidden.
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    protected final String getStringRes(int id) {
        return getContext().getString(id);
    }

    @Override
    public void cancel() {
        try {
            // A dialog that is not showing is not cancelled, and any exception is swallowed, so
            // repeated cancel calls do nothing.
            if (isShowing()) {
                super.cancel();
            }
        } catch (Exception e) {
        }
    }
}
