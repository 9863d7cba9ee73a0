/*
 * Error listener for the ST status request that SomfyDeviceAdapter starts; it only dismisses the
 * progress dialog opened with the request, so no error message is shown.
 */
package unnamed;

import android.app.Dialog;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class SomfyErrorCallback implements RequestListeners.ErrorListener {
    final SomfyDeviceAdapter adapter;
    final Dialog dialog;

    SomfyErrorCallback(SomfyDeviceAdapter somfyDeviceAdapter, Dialog dialog) {
        adapter = somfyDeviceAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        dialog.dismiss();
    }
}
