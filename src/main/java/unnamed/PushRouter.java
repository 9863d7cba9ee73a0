package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Installation;

/**
 * Opens the screen a push (or the guardian follow-me auto-login, service "RED_BUTTON") is about,
 * through AppNavigator's service map, passing the intent's extras on. Only a push for the current
 * installation is routed; one for another installation, or for a service without a screen, opens
 * nothing.
 */
public final class PushRouter {

    public static void route(String installationNumber, String service, FragmentActivity activity, Bundle extras) {
        Installation current = Session.getCurrentInstallation();
        if (current == null || installationNumber == null || !installationNumber.equals(current.getNumber())) {
            return;
        }
        ViewFactory.ViewId viewId = "RED_BUTTON".equals(service) ? ViewFactory.ViewId.RED_BUTTON : AppNavigator.viewForService(service);
        if (viewId != null) {
            AppNavigator.navigateWithBackStack(activity, viewId, extras);
        }
    }
}
