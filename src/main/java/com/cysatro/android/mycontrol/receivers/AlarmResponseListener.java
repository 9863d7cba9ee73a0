/*
 * Success callback for the Guardian SOS request that ignores the response body and ends the alarm
 * through finishGuardianAlarm.
 */
package com.cysatro.android.mycontrol.receivers;

import unnamed.Listeners;

final class AlarmResponseListener<T>
implements Listeners.ResponseListener {
    final GuardianAlarmReceiver receiver;

    @Override
    public final void onResponse(Object response) {
        GuardianAlarmReceiver.finishGuardianAlarm();
    }

    AlarmResponseListener(GuardianAlarmReceiver receiver) {
        this.receiver = receiver;
    }
}
