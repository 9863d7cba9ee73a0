/*
 * Draws the small guardian widget for each bound id. With a stored red button token, its button
 * opens RedButtonAssistanceActivity tagged with this class; otherwise it opens HallActivity as a
 * new task. Updates come from the framework and from the explicit broadcast sent by
 * BigGuardianWidgetProvider.refreshWidgets.
 */
package com.cysatro.android.mycontrol.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.RedButtonAssistanceActivity;

import unnamed.InstallationStore;

public class SmallGuardianWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.guardian_small_widget);
            // The token picks which of the two layouts is visible and where the single button
            // leads.
            if (InstallationStore.hasRedButtonToken()) {
                setStateVisibility(remoteViews, true);
                Intent intent = new Intent(context, RedButtonAssistanceActivity.class);
                // The activity receives this provider's canonical name, the same extra the big
                // widget sets with its own name.
                intent.putExtra("TRIGGER_CLASS", this.getClass().getCanonicalName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT, so an existing matching PendingIntent
                // gets this intent's extras on each update.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.smallAssistanceButton, pendingIntent);
            } else {
                setStateVisibility(remoteViews, false);
                Intent intent = new Intent(context, HallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // The same button id serves both states; only its target changes.
                remoteViews.setOnClickPendingIntent(R.id.smallAssistanceButton, pendingIntent);
            }
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    private static void setStateVisibility(RemoteViews remoteViews, boolean hasRedButton) {
        // The assistance and set up layouts are always shown one at a time.
        remoteViews.setViewVisibility(R.id.smallAssistanceLayout, hasRedButton ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.smallSetUpLayout, !hasRedButton ? View.VISIBLE : View.GONE);

        // There is no Spanish market grouping here; only Italy, matched ignoring case, changes the
        // image and hides the descriptions.
        if (InstallationStore.getCountryCode().equalsIgnoreCase("IT")) {
            remoteViews.setImageViewResource(R.id.imageSetup, R.drawable.ic_sirena);
            remoteViews.setViewVisibility(R.id.guardianDescriptionOne, View.GONE);
            remoteViews.setViewVisibility(R.id.guardianDescriptionTwo, View.GONE);
        } else {
            remoteViews.setImageViewResource(R.id.imageSetup, R.drawable.red_button);
            remoteViews.setViewVisibility(R.id.guardianDescriptionOne, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.guardianDescriptionTwo, View.VISIBLE);
        }
    }
}
