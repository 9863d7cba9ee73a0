package com.cysatro.android.mycontrol.widgets;

import android.content.Context;
import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.InstallationStore;
import unnamed.ToastUtils;
import unnamed.WorkScheduler;

final class TrackingErrorCallback implements ApiCallbacks.ErrorListener {

    final BigGuardianWidgetProvider provider;
    final Context context;

    /**
     * Handles a failed follow me tracking request. On error code 670503 the red button token is cleared, the
     * widgets are refreshed and the guardian timers and scheduled work are reset. The error message, or a generic
     * server error, is shown.
     *
     * @param error Nullable `ErrorResponse` object.
     */
    @Override
    public final void onErrorResponse(ErrorResponse error) {
        if (error != null) {
            if (error.getCode() == 670503) {
                InstallationStore.clearRedButtonToken();
                BigGuardianWidgetProvider.refreshWidgets(provider, context);
                InstallationStore.resetGuardianTimers();
                new WorkScheduler();
                WorkScheduler.cancelPreSosWork();
                WorkScheduler.cancelPostSosWork();
            }
        }
        String message = error != null ? error.getMessage() : null;
        ToastUtils.makeText(context, (CharSequence) (message != null && message.length() != 0 ?
                error.getMessage() : context.getString(R.string.server_error)), Toast.LENGTH_LONG);
        ToastUtils.show();
    }

    TrackingErrorCallback(BigGuardianWidgetProvider widgetProvider, Context context) {
        this.provider = widgetProvider;
        this.context = context;
    }
}
