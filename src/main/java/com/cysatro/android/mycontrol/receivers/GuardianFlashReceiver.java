/*
 * Turns the flashlight off and releases it one minute after the Guardian alarm lit it, ignoring
 * any NullPointerException from the helper.
 */
package com.cysatro.android.mycontrol.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.FlashlightHelper;

public final class GuardianFlashReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            FlashlightHelper.getInstance().turnOff();
            FlashlightHelper.getInstance().release();
        } catch (NullPointerException e){
            //Ignored
        }

    }
}
