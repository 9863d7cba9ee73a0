package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import com.cysatro.android.mycontrol.R;

/**
 * Helper for phone call functionalities
 */
public final class PhoneDialer {

    /**
     * Try to dial given phone number. Spaces are removed from the number before it is validated.
     *
     * @param activity    activity instance
     * @param phoneNumber phone number to use
     * @return {@code true} if an activity was given and the phone number was valid
     */
    public static boolean dialPhone(final FragmentActivity activity, String phoneNumber) {
        // the message is built but not logged
        new StringBuilder("DESAVDV getting checcks for call: isValidPhone(").append(phoneNumber).append(") - ").append(InputValidator.isValidPhone(phoneNumber));
        // Only spaces are stripped here. Other separators stay in the number and are judged by the
        // validator.
        final String tel = phoneNumber.replace(" ", "");
        if (activity != null && InputValidator.isValidPhone(tel)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel));
            // Checking for a handler first keeps startActivity from throwing
            // ActivityNotFoundException when no dialer is installed.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastHelper.showToast(activity.getString(R.string.error_generic));
            }
            // Returns true even when no dialer was found and only the toast was shown.
            return true;
        }
        return false;
    }

}
