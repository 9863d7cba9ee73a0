/*
 * Opens a fullscreen RedButtonAssistanceDialog and passes it the TRIGGER_CLASS string from the
 * intent extras. If the Session counters show the user is blocked, it shows an error toast and
 * closes instead. The dialog is paused and resumed along with the activity.
 */
package com.cysatro.android.mycontrol;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.notifications.dialogs.RedButtonAssistanceDialog;

import unnamed.Session;

public class RedButtonAssistanceActivity extends BaseActivity {

    private RedButtonAssistanceDialog dialog;

    /**
     * Stays null when the intent has no extras or no TRIGGER_CLASS entry, and is passed to the
     * dialog as it is.
     */
    private String triggerClass;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_notif;
    }

    @Override
    public void initFirstFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getExtras() != null) {
            triggerClass = getIntent().getExtras().getString("TRIGGER_CLASS");
        }
        // More than 100 attempts while the blocking time has not passed yet: show an error and leave
        if (Session.getAttemptCount() > 100 && System.currentTimeMillis() < Session.getBlockedUntil()) {
            Toast.makeText(this, R.string.common_blob_error, Toast.LENGTH_LONG).show();
            finish();
        } else {
            dialog = new RedButtonAssistanceDialog(this, triggerClass);
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        // When the user is blocked no dialog is created, so pause and resume skip it.
        if(dialog != null) {
            dialog.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(dialog != null) {
            dialog.resume();
        }
    }

}
