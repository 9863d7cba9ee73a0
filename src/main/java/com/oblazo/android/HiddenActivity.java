package com.oblazo.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.oblazo.android.services.StatisticService;

/**
 * Activity with no UI. It forwards notification-click extras to StatisticService only when both
 * app key and push id are present, and finishes in every case.
 */
public class HiddenActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("StatisticService.EXTRA_APP_KEY") && intent.hasExtra("StatisticService.EXTRA_PUSH_ID")) {
            Intent serviceIntent = new Intent(getApplicationContext(), StatisticService.class);
            serviceIntent.putExtra("StatisticService.EXTRA_APP_KEY", intent.getStringExtra("StatisticService.EXTRA_APP_KEY"));
            // A missing push id or clicked button becomes 0.
            serviceIntent.putExtra("StatisticService.EXTRA_PUSH_ID", intent.getIntExtra("StatisticService.EXTRA_PUSH_ID", 0));
            serviceIntent.putExtra("StatisticService.EXTRA_CLICKED_BUTTON", intent.getIntExtra("StatisticService.EXTRA_CLICKED_BUTTON", 0));
            serviceIntent.putExtra("StatisticService.EXTRA_INTENT_ACTION", (Parcelable) intent.getParcelableExtra("StatisticService.EXTRA_INTENT_ACTION"));
            startService(serviceIntent);
        }
        finish();
    }
}
