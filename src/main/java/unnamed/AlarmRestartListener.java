/*
 * Restarts the app into HallActivity once a dialog reports a result: it registers a one-shot alarm
 * for the launch, finishes the activity and ends the process, while a cancel does nothing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.HallActivity;

final class AlarmRestartListener implements DialogResultListener {
    final VolleyApiClient client;
    final FragmentActivity activity;

    AlarmRestartListener(VolleyApiClient client, FragmentActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public final void onResult(Intent data) {
        // Schedules HallActivity to start one second after the process exits
        Intent startActivityIntent = new Intent(activity, HallActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                activity,
                123457,
                startActivityIntent,
                PendingIntent.FLAG_IMMUTABLE
        );
        AlarmManager alarmSync = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC counts wall-clock milliseconds and does not wake a sleeping device, so the launch
        // may come later than one second.
        alarmSync.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        activity.finish();
        // The alarm is held by the system AlarmManager service, so it still fires after this
        // process ends.
        System.exit(0);
    }

    @Override
    public final void onCancel() {
    }
}
