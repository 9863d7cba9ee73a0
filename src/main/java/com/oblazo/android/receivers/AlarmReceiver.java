package com.oblazo.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import unnamed.LogFileUtils;
import unnamed.BufferedLogger;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_ALARM;
    private static String logTag = "AlarmReceiver";

    static {
        // Evaluates to "AlarmReceiver.Action.ALARM".
        ACTION_ALARM = logTag + ".Action.ALARM";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BufferedLogger log = new BufferedLogger(logTag, context);
        String action = intent.getAction();
        if (ACTION_ALARM.equals(action)) {
            log.debug("Intent: action " + intent.getAction());
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU awake while the log file resets.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
            wakeLock.acquire();
            LogFileUtils.resetLogFile(context);
            log.debug("AlarmReceiver ok");
            wakeLock.release();
        }
    }
}
