/*
 * Two-button error dialog built from maintenance string resources, whose outcomes are handled by
 * MaintenanceCallback. Cancelling goes back through AppNavigator. A result opens the SUPPORT
 * screen with COMES_FROM_MAINTENANCE_ERROR set to true.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.fragments.SupportFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

public final class MaintenanceErrorDialog extends GenericTwoButtonsDialog {

    public static final class MaintenanceCallback implements DialogCallback {
        final FragmentActivity activity;

        @Override
        public final void onCancel() {
            AppNavigator.goBack(this.activity);
        }

        /**
         * The Intent is ignored, so every result leads to the same navigation.
         */
        @Override
        public final void onResult(Intent data) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SupportFragment.COMES_FROM_MAINTENANCE_ERROR, true);
            AppNavigator.navigateWithBackStack(this.activity, ViewFactory.ViewId.SUPPORT, bundle);
        }

        MaintenanceCallback(FragmentActivity fragmentActivity) {
            this.activity = fragmentActivity;
        }
    }

    /**
     * One-argument form that delegates with R.string.maintenance_default_message as the
     * description.
     */
    public MaintenanceErrorDialog(FragmentActivity activity) {
        this(activity, activity.getString(R.string.maintenance_default_message));
    }

    public MaintenanceErrorDialog(FragmentActivity activity, String description) {
        // The title and button text are read from the activity's resources, and the callback is
        // bound to the same activity it navigates from.
        super(activity, new MaintenanceCallback(activity), activity.getString(R.string.maintenance_title), activity.getString(R.string.maintenance_button), description);
    }
}
