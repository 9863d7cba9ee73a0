package com.cysatro.android.mycontrol.widgets;

import android.content.Context;
import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.GuardianFollowMeInitTrackingResponse;

import unnamed.ApiCallbacks;
import unnamed.InstallationStore;
import unnamed.ToastUtils;
import kotlin.text.StringsKt;

final class TrackingResponseCallback<T> implements ApiCallbacks.ResponseListener {

    final BigGuardianWidgetProvider provider;
    final Context context;

    /**
     * Handles the follow me tracking response. When it carries an end time the counter and timestamps are stored,
     * the alarm, the pre SOS work and the chronometer notification are scheduled and the widgets are refreshed;
     * otherwise the response message, or a generic server error, is shown.
     *
     * @param response Nullable `GuardianFollowMeInitTrackingResponse` object.
     */
    @Override
    public final void onResponse(Object response) {
        GuardianFollowMeInitTrackingResponse instantTracking = (GuardianFollowMeInitTrackingResponse) response;
        if ((instantTracking != null ? instantTracking.getTimerstampEndMs() : null) != null) {
            if (StringsKt.equals(InstallationStore.getCountryCode(), "AR", true)) {
                BigGuardianWidgetProvider.showMessage(context, context.getString(R.string.guardian_follow_me_start_message));
            }
            InstallationStore.setStoredCounter(0);
            InstallationStore.setGuardianTimestampEnd(instantTracking.getTimerstampEndMs().longValue());
            InstallationStore.setGuardianPostSosTimestampEnd(instantTracking.getTimerstampEndMs().longValue() + 960000L);
            BigGuardianWidgetProvider.scheduleAlarm(context, instantTracking.getTimerstampEndMs().longValue());
            BigGuardianWidgetProvider.updateTrackingInterval();
            BigGuardianWidgetProvider.scheduleTrackingAlarmAt(context, instantTracking.getTimerstampEndMs().longValue() -
                    System.currentTimeMillis());
            BigGuardianWidgetProvider.refreshWidgets(provider, context);
            return;
        }
        String message = instantTracking != null ? instantTracking.getMessage() : null;
        ToastUtils.makeText(context, (CharSequence) (message != null && message.length() != 0 ?
                instantTracking.getMessage() : context.getString(R.string.server_error)), Toast.LENGTH_LONG);
        ToastUtils.show();
    }

    TrackingResponseCallback(BigGuardianWidgetProvider widgetProvider, Context context) {
        this.provider = widgetProvider;
        this.context = context;
    }
}
