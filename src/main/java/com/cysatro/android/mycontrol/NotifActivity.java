/*
 * Shows a fullscreen screen with no title and hands the TNotification passed in the intent extra
 * "notification" to NotificationHandler.
 */
package com.cysatro.android.mycontrol;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.notifications.TNotification;

import unnamed.NotificationHandler;

public class NotifActivity extends BaseActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_notif;
    }

    @Override
    public void initFirstFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate because Android rejects
        // requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        try {
            TNotification notification = getIntent().getParcelableExtra("notification");
            // A missing extra is not an error: the activity stays open with nothing handled, while
            // any exception thrown during reading or handling closes it.
            if (notification != null)
                new NotificationHandler().handleNotification(this, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(0, 0);
    }
}
