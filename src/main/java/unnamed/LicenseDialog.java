/*
 * Collects a name and phone number and sends them to the data source's requestLicense call. The
 * close icon and the cancel button both go to onCancelClicked, which tells the listener onCancel
 * and closes the dialog. The send button goes to onSubmitClicked, which acts only when both fields
 * pass validation; the request's outcome is then delivered by LicenseSuccessHandler or
 * LicenseErrorHandler, which read the listener through getListener and close the dialog.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.components.GuardianEditText;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseDialog
        extends BaseDialog {
    public static final Companion companion = new Companion((byte) 0);
    /**
     * Optional result listener; every use checks it for null.
     */
    private DialogResultListener listener;

    /**
     * Static accessor so the handler classes can reach the private listener.
     */
    public static final DialogResultListener getListener(LicenseDialog $this) {
        return $this.listener;
    }

    public LicenseDialog(FragmentActivity context, DialogResultListener resultListener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.listener = resultListener;
    }

    @Override
    protected final void setupViews() {
        ((ImageView) this.findViewById(R.id.dialog_close))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LicenseDialog.onCancelClicked(LicenseDialog.this);
                    }
                });

        ((SecondaryButton) this.findViewById(R.id.two_buttons_cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LicenseDialog.onCancelClicked(LicenseDialog.this);
                    }
                });

        PrimaryButton primaryButton = (PrimaryButton) this.findViewById(R.id.two_buttons_ok);
        // Throws at once if the layout has no two_buttons_ok view.
        Intrinsics.checkNotNullExpressionValue(primaryButton, "two_buttons_ok");
        primaryButton.setText(this.getStringRes(R.string.send));

        ((PrimaryButton) this.findViewById(R.id.two_buttons_ok))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LicenseDialog.onSubmitClicked(LicenseDialog.this);
                    }
                });
    }

    public static final void onCancelClicked(LicenseDialog $this) {
        DialogResultListener listener = $this.listener;
        if (listener != null) {
            // The listener hears of the cancel before the dialog closes.
            listener.onCancel();
        }

        $this.cancel();
    }

    public static final void onSubmitClicked(LicenseDialog $this) {
        // The phone field is validated only if the name passes, because && stops at the first
        // failure; on any failure nothing is sent and the dialog stays open.
        if (((GuardianEditText) $this.findViewById(R.id.etName)).validate()
                && ((GuardianEditText) $this.findViewById(R.id.etPhone)).validate()) {
            // Loading stays visible until a handler hides it.
            $this.showLoading();
            // Both field values are read from the views again at send time.
            App.getDataSource().requestLicense($this.activity, ((GuardianEditText) $this.findViewById(R.id.etName)).getInputText(), ((GuardianEditText) $this.findViewById(R.id.etPhone)).getInputText(), (ApiCallbacks.ResponseListener) new LicenseSuccessHandler($this), (ApiCallbacks.ErrorListener) new LicenseErrorHandler($this)
            );
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_license;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte $constructor_marker) {
            this();
        }
    }
}
