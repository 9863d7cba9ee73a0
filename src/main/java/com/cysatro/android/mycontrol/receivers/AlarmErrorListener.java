/*
 * Error callback for the Guardian SOS request, which ends the alarm through finishGuardianAlarm
 * exactly as a successful response does.
 */
package com.cysatro.android.mycontrol.receivers;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

final class AlarmErrorListener
implements Listeners.ErrorListener {
    final GuardianAlarmReceiver receiver;

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        GuardianAlarmReceiver.finishGuardianAlarm();
    }

    AlarmErrorListener(GuardianAlarmReceiver receiver) {
        this.receiver = receiver;
    }
}
