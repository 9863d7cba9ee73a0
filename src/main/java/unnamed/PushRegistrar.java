/*
 * Sets up location tracking and push token registration. startLocationUpdates either registers
 * periodic fused location updates delivered as broadcasts to a receiver, or, from an Activity,
 * asks for the missing permissions. register fetches an FCM token, stores it in preferences and
 * sends it to the device API. Once that call succeeds, it broadcasts the token within the app.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblazo.android.receivers.LocationReceiver;
import com.oblazo.android.services.NightService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public final class PushRegistrar
{
  private static ArrayList pendingList = new ArrayList();
  private static Calendar calendar = null;

  public static void startLocationUpdates(Context context, PushConfig permissionConfig, PushConfig serviceConfig)
  {
    new BufferedLogger("[IND]service", context);
    PendingIntent.getService(context, 50011, new Intent(context, NightService.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    // The else below pairs with the permission check. Permissions are therefore requested only
    // when location is enabled but fine location is not yet granted.
    if (serviceConfig.locationEnabled)
      if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
      {
	BufferedLogger logger = new BufferedLogger("[IND]service", context);
	// Stored minutes become milliseconds: 15 gives 900000. An absent key reads as 0, which gives a
	// zero interval.
	long l = PrefsHelper.getInt(context, "com.oblazo.prefs.locationUpdateMinutes") * 60000L;
	// interval, fastest interval and max wait time all use the configured period; high accuracy priority
	LocationRequest request = new LocationRequest();
	request.setInterval(l).setFastestInterval(l).setMaxWaitTime(l).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	Intent intent = new Intent(context, LocationReceiver.class);
	intent.setAction("LocationReceiver.Action.LOCATION_UPDATE");
	// Request code 50012 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
	// replaces its extras. FLAG_MUTABLE lets the location provider add its results to it.
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 50012, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(request, pendingIntent);
	logger.verbose("LocationService registered to " + l / 60000L + " minutes").clear();
      }
      else if (((context instanceof Activity)) && (permissionConfig != null))
      {
	ArrayList permissions = new ArrayList();
	if (permissionConfig.requestLocation)
	  permissions.add("android.permission.ACCESS_FINE_LOCATION");
	if (permissionConfig.requestCallPhone)
	  permissions.add("android.permission.CALL_PHONE");
	if (permissions.size() > 0)
	  ActivityCompat.requestPermissions((Activity)context, (String[])permissions.toArray(new String[permissions.size()]), 50001);
      }
  }

  public static String getFcmToken(Context context)
  {
    String senderId = PrefsHelper.getString(context, "com.oblazo.prefs.senderId");
    // The stored token; a missing or stale one starts a refresh
    String token = FirebaseInstanceId.getInstance().getToken();
    if (senderId != null) {
      try
        {
          // When a sender id is stored, a token scoped to that sender replaces the default one. On
          // IOException the default token is kept.
          token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
        }
      catch (IOException e)
        {
          e.printStackTrace();
        }
    }
    return token;
  }

  // Registers this device's FCM token with the device API (blocking: call off the main thread)
  public static void register(Context context)
  {
    registerPushToken(context, getFcmToken(context));
  }

  public static void registerPushToken(final Context context, final String pushToken)
  {
    // A null token stops registration before anything is saved or sent.
    if (pushToken == null)
      return;
    PrefsHelper.savePushToken(context, pushToken);

    ApiClient.updateDevice(new DeviceRequest(context), new ResultCallback()
    {
      @Override
      public final void onSuccess(JSONObject data)
      {
	// The broadcast action is prefixed with the app's package name and carries the token as
	// EXTRA_TEXT. Errors from the API are ignored.
	Intent intent = new Intent();
    intent.setAction(context.getPackageName()+".action.REGISTER_PUSH_TOKEN");
	intent.putExtra("android.intent.extra.TEXT", pushToken);
	context.sendBroadcast(intent);
      }

      @Override
      public final void onError(int statusCode, String message)
      {
      }
    });
  }

}
