/*
 * Success listener for the ST status request. It casts the response to SomfyStatusResponse, closes
 * the progress dialog opened with the request, and shows a SomfyStatusDialog built from the
 * response's fields.
 */
package unnamed;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.dialogs.SomfyStatusDialog;
import com.cysatro.android.mycontrol.model.SomfyStatusResponse;

final class SomfyStatusCallback implements RequestListeners.ResponseListener {
    final SomfyDeviceAdapter adapter;
    final Dialog dialog;

    SomfyStatusCallback(SomfyDeviceAdapter somfyDeviceAdapter, Dialog dialog) {
        adapter = somfyDeviceAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object serverResponse) {
        SomfyStatusResponse sommfyResponse = (SomfyStatusResponse) serverResponse;

        dialog.dismiss();

        // The adapter's context is cast to FragmentActivity, so the adapter must be given one.
        new SomfyStatusDialog(((FragmentActivity) adapter.context), sommfyResponse.getTahomaFields()).show();
    }
}
