/*
 * Handles the dialog shown after a status-change request succeeds for a Diy that is in time, and
 * keeps the server's message. Cancelling reloads the Diy list through DiyMessageRefreshTask, which
 * then shows that message. Confirming opens the tutorial-start screen with the Diy, which is
 * reached through responseCallback.statusCallback.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.fragments.ViewFactory;

final class DiyMessageCallback implements DialogResultListener {
    final DiyResponseCallback responseCallback;
    final String message;

    DiyMessageCallback(DiyResponseCallback callback, String text) {
        responseCallback = callback;
        message = text;
    }

    @Override
    public void onCancel() {
        // The task shows message itself once the service has loaded, so nothing follows it here.
        new DiyMessageRefreshTask(this, (FragmentActivity) responseCallback.statusCallback.adapter.context).execute(new Void[0]);
    }

    @Override
    public void onResult(Intent data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.cysatro.android.mycontroldiy_obj", responseCallback.statusCallback.diy);
        AppNavigator.navigateWithBackStack((FragmentActivity) responseCallback.statusCallback.adapter.context, ViewFactory.ViewId.DIY_TUTORIAL_START, bundle);
    }
}
