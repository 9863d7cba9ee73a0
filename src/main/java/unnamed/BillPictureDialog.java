/*
 * Dialog that shows a sample bill for the session's country and lets the user either close it or
 * open the installation-number recovery screen. setupViews picks the image from
 * Session.getCountryCode() and then attaches both click handlers. Each handler closes the dialog
 * through dismissSafely. hostActivity is kept so that the send handler can navigate.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;

import com.cysatro.android.mycontrol.components.RedTertiaryButton;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

import kotlin.jvm.internal.Intrinsics;

public final class BillPictureDialog extends BaseDialog {
    /**
     * Same activity that BaseDialog stores; the send handler reads it through getActivity.
     */
    private final FragmentActivity hostActivity;

    public static final FragmentActivity getActivity(BillPictureDialog dialog) {
        return dialog.hostActivity;
    }

    public BillPictureDialog(FragmentActivity context) {
        super(context);
        this.hostActivity = context;
    }

    /**
     * Intrinsics.areEqual treats a null country code as unequal to every literal, so a null code
     * reaches the last branch. The code is read again for each branch tested; for example "IT"
     * matches only after four failed comparisons.
     */
    @Override
    protected final void setupViews() {
        // Shows the sample bill of the session's country
        if (Intrinsics.areEqual((Object) Session.getCountryCode(), (Object) "ES")) {
            ((ImageView) findViewById(R.id.billPictureView)).setImageResource(R.drawable.bill_sample_es);
        } else if (Intrinsics.areEqual((Object) Session.getCountryCode(), (Object) "FR")) {
            ((ImageView) findViewById(R.id.billPictureView)).setImageResource(R.drawable.bill_sample_fr);
        } else if (Intrinsics.areEqual((Object) Session.getCountryCode(), (Object) "PT")) {
            ((ImageView) findViewById(R.id.billPictureView)).setImageResource(R.drawable.bill_sample_pt);
        } else if (Intrinsics.areEqual((Object) Session.getCountryCode(), (Object) "BR")) {
            ((ImageView) findViewById(R.id.billPictureView)).setImageResource(R.drawable.bill_sample_br);
        } else if (Intrinsics.areEqual((Object) Session.getCountryCode(), (Object) "IT")) {
            ((ImageView) findViewById(R.id.billPictureView)).setImageResource(R.drawable.bill_sample_it);
        } else {
            // Any country other than ES, FR, PT, BR or IT hides the image. It is GONE, so it
            // takes no space.
            ImageView imageView = (ImageView) findViewById(R.id.billPictureView);
            imageView.setVisibility(View.GONE);
        }
        ImageView closeIcon = (ImageView) findViewById(R.id.dialog_close);
        // The close icon and the send button are null-checked, so if the layout lacks one, that
        // action is left without a handler.
        if (closeIcon != null) {
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    BillPictureDialog.dismissSafely(BillPictureDialog.this);
                }
            });
        }
        RedTertiaryButton sendButton = (RedTertiaryButton) findViewById(R.id.sendInstallationNumberButton);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Both steps use the stored host activity, and the dialog is closed only after
                    // the navigation call returns.
                    AppNavigator.navigateWithBackStack(BillPictureDialog.getActivity(BillPictureDialog.this), ViewFactory.ViewId.RECOVER_INSTALLATION_NUMBER);
                    BillPictureDialog.dismissSafely(BillPictureDialog.this);
                }
            });
        }
    }

    /**
     * Cancels only a dialog that is showing and swallows any exception, so a second tap after
     * closing does nothing.
     */
    public static final void dismissSafely(BillPictureDialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_bill_picture;
    }
}
