/*
 * JavaScript bridge that takes the sign-in code from a web page and puts it into the token field.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.priveria.shc.common.JSInterface;

public final class TokenJsInterface extends JSInterface {
    final EditText tokenField;
    final Button submitButton;
    final Activity activity;
    final BaseCameraActivity baseActivity;

    public TokenJsInterface(BaseCameraActivity baseActivity, Activity activity, EditText tokenField,
            Button submitButton) {
        this.baseActivity = baseActivity;
        this.activity = activity;
        this.tokenField = tokenField;
        this.submitButton = submitButton;
    }

    /**
     * Called from the page's script; the views are updated on the UI thread.
     */
    @Override
    @android.webkit.JavascriptInterface
    public final void getToken(final String token) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A null or empty token is ignored, so the submit button keeps its current state.
                // A non-empty token fills the field and enables the button.
                if (token != null && !token.equals("")) {
                    tokenField.setText(token);
                    submitButton.setEnabled(true);
                }
            }
        });
    }
}
