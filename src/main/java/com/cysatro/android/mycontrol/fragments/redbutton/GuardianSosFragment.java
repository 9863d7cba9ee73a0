/*
 * Runs the guardian SOS screen. A long press on the SOS button starts a 20-second countdown. When
 * it ends, or when OK is pressed early, the fragment tells RedButtonSosService that assistance was
 * accepted and shows a full-screen dialog. The cancel dialog's result path sends a cancellation
 * instead, and sendResult is the single route to the service for both outcomes. Alongside, the
 * fragment picks the best device location from the network and GPS providers and shows a
 * no-location banner when there is none. It re-centres a gesture-free map with one marker on each
 * new fix. All view lookups go through getView(), so this work belongs between onViewCreated and
 * onDestroyView, and onDestroyView stops both the countdown and the location updates.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cysatro.android.mycontrol.base.BaseMapFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.RedTertiaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSmallSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.dialogs.InteractiveDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosService;

import unnamed.ActivatingGuardianDialogFragment;
import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.PermissionHelper;
import com.cysatro.android.mycontrol.R;
import unnamed.ServiceUtils;
import unnamed.Session;
import unnamed.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GuardianSosFragment extends BaseMapFragment {
   private static final double DEFAULT_LATITUDE = 0.0D;
   private static final double DEFAULT_LONGITUDE = 0.0D;
   private static final int LOCATION_UPDATE_FREQUENCY_MS = 5000;
   private static final long LOCATION_UPDATE_DISTANCE = 5L;
   private static final long MILLIS_IN_FUTURE = 20000L;
   private static final long COUNTDOWN_INTERVAL = 1000L;
   /**
    * Threshold for Session.getStoredCounter(). When the counter is above 100 and the post-SOS end
    * timestamp is still in the future, the touch handler skips the press animation and reports
    * that an SOS was already sent.
    */
   private static final int ORDER_SIGNAL_POST_SOS = 100;
   /**
    * Matches the countdown's twenty one-second ticks, so the bar drains from 20 toward 0 as
    * progressStatus climbs.
    */
   private static final int PROGRESS_BAR_MAX = 20;
   public static final GuardianSosFragment.Companion Companion = new GuardianSosFragment.Companion((byte) 0);
   private final String TAG = GuardianSosFragment.class.getSimpleName();
   private InteractiveDialog cancelCountdownDialog;
   /**
    * Counts down 20000 ms in 1000 ms steps. Each tick shows the whole seconds left, so 15400 ms
    * shows 15. It also lowers the bar by one: after 5 ticks progressStatus is 5 and the progress
    * is 20 − 5 = 15. This single instance is reused by every start and cancel, so progressStatus
    * must be reset before each start.
    */
   private final CountDownTimer guardianCountdownTimer = new CountDownTimer(20000L, 1000L) {
      @Override
      public final void onTick(long millisUntilFinished) {
         // The counter and bar are null-checked but getView() is not, so ticks depend on the view
         // still existing; onDestroyView cancels the timer before the view goes.
         VeriTextView counterView = (VeriTextView) GuardianSosFragment.this.getView().findViewById(R.id.tvGuardianSosCounter);
         if (counterView != null) {
            counterView.setText((CharSequence) String.valueOf(millisUntilFinished / 1000L));
         }

         ++GuardianSosFragment.this.progressStatus;
         ProgressBar progressBar = (ProgressBar) GuardianSosFragment.this.getView().findViewById(R.id.progressBar);
         if (progressBar != null) {
            progressBar.setProgress(PROGRESS_BAR_MAX - GuardianSosFragment.this.progressStatus);
         }

      }

      @Override
      public final void onFinish() {
         // Reaching the end without a cancel counts as acceptance.
         GuardianSosFragment.this.finishCountdownSuccessfully();
      }
   };
   /**
    * The best fix so far. It is set by startLocationManager's initial pick and replaced by every
    * later update, and onMapReady reads it.
    */
   private Location lastKnownLocation;
   /**
    * Held so onMapReady can remove the previous marker and show only one.
    */
   private Marker lastKnownMarker;
   /**
    * The listener currently registered with LocationManager, held so it can be removed before
    * re-registering and in onDestroyView.
    */
   private LocationListener locationListener;
   /**
    * Ticks elapsed in the current countdown; the long-press handler zeroes it before each start.
    */
   private int progressStatus;

   @Override
   public final void loadComponents() {
      // The permission answer comes back through onRequestPermissionsResult, which calls
      // startLocationManager when fine location is granted.
      PermissionHelper.requestLocationAndCameraPermissions((Fragment) this);
   }

   @Override
   public final int getLayoutResourceId() {
      return R.layout.fragment_guardian_sos;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // All three steps look views up through getView(), so they need the view that
      // super.onViewCreated has just set up.
      super.onViewCreated(view, savedInstanceState);
      this.initViews();
      this.setupListeners();
      this.startLocationManager();
   }

   private final void initViews() {
      ImageView askSosButton = (ImageView) this.getView().findViewById(R.id.btnGuardianAskSos);
      ((View) askSosButton).setSelected(Session.hasRedButtonToken());
      PrimaryButton okButton = (PrimaryButton) this.getView().findViewById(R.id.two_buttons_ok);
      okButton.setText((CharSequence) this.getString(R.string.guardian_sos_ok_button));
   }

   private final void setupListeners() {
      RedTertiaryButton actionPlansButton;
      // With country code "AR" the action-plans button is made INVISIBLE, which keeps its layout
      // space, and it gets no listener. With any other code it opens the action plan screen on the
      // back stack.
      if (StringUtils.areEqual(Session.getCountryCode(), "AR")) {
         actionPlansButton = (RedTertiaryButton) this.getView().findViewById(R.id.btnSeeActionPlans);
         actionPlansButton.setVisibility(View.INVISIBLE);
      } else {
         RedTertiaryButton seeActionPlansButton = (RedTertiaryButton) this.getView().findViewById(R.id.btnSeeActionPlans);
         View.OnClickListener actionPlansListener = (View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               AppNavigator.navigateWithBackStack(GuardianSosFragment.this.getActivity(), ViewFactory.ViewId.ACTION_PLAN);
            }
         });
         seeActionPlansButton.setOnClickListener(actionPlansListener);
      }

      // The dialog's onCancel callback ends the countdown early as accepted: it stops the timer
      // and sends ASSISTANCE_ACCEPTED at once. onResult is the cancelling path: it sends
      // ASSISTANCE_CANCELED, returns to the SOS button and shows a message.
      DialogResultListener cancelListener = (DialogResultListener) (new DialogResultListener() {
         @Override
         public final void onCancel() {
            GuardianSosFragment.this.guardianCountdownTimer.cancel();
            GuardianSosFragment.this.finishCountdownSuccessfully();
         }

         @Override
         public final void onResult(Intent data) {
            GuardianSosFragment.this.finishCountdownErroneously();
            GuardianSosFragment.this.showSosButton();
            GuardianSosFragment.this.notifyMessage(GuardianSosFragment.this.getString(R.string.guardian_sos_cancelled));
         }
      });
      // Built once per view. The cancel button only shows it, and sendResult cancels it, so it
      // does not stay open after either outcome.
      this.cancelCountdownDialog = (InteractiveDialog) (new GenericTwoButtonsDialog(this.getActivity(), cancelListener, this.getString(R.string.guardian_sos_cancel_title), this.getString(R.string.guardian_sos_cancel_message), this.getString(R.string.guardian_sos_cancel_button)));
      ((SecondaryButton) this.getView().findViewById(R.id.two_buttons_cancel)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            InteractiveDialog dialog = GuardianSosFragment.this.cancelCountdownDialog;
            if (dialog != null) {
               dialog.show();
            }

         }
      }));
      ((PrimaryButton) this.getView().findViewById(R.id.two_buttons_ok)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // OK skips the rest of the countdown. The timer is cancelled first so onFinish cannot
            // send a second acceptance.
            GuardianSosFragment.this.guardianCountdownTimer.cancel();
            GuardianSosFragment.this.finishCountdownSuccessfully();
         }
      }));
      ((ImageView) this.getView().findViewById(R.id.btnGuardianAskSos)).setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View v, MotionEvent motionEvent) {
            // Every branch returns false, so the touch is never consumed and the view's own
            // long-press handling still runs. Without a token nothing is animated.
            if (!Session.hasRedButtonToken()) {
               return false;
            } else if (Session.getStoredCounter() > ORDER_SIGNAL_POST_SOS && System.currentTimeMillis() < Session.getGuardianPostSosTimestampEnd()) {
               GuardianSosFragment.this.notifyMessage(GuardianSosFragment.this.getString(R.string.guardian_sos_already_sent));
               return false;
            } else {
               switch (motionEvent.getAction()) {
                  case MotionEvent.ACTION_DOWN:
                     // Pressing swaps in the pressed drawable. If that drawable is an animation,
                     // the button becomes its callback and it restarts from the first frame;
                     // releasing swaps in the released image.
                     ImageView pressedView = (ImageView) (v instanceof ImageView ? v : null);
                     if (pressedView != null) {
                        pressedView.setImageDrawable(pressedView.getResources().getDrawable(R.drawable.guardian_sos_pressed));
                        Drawable drawable = pressedView.getDrawable();
                        AnimationDrawable animation = (AnimationDrawable) (drawable instanceof AnimationDrawable ? drawable : null);
                        if (animation != null) {
                           animation.setCallback((Drawable.Callback) ((ImageView) GuardianSosFragment.this.getView().findViewById(R.id.btnGuardianAskSos)));
                           animation.setVisible(true, true);
                           animation.start();
                        }
                     }
                     break;
                  case MotionEvent.ACTION_UP:
                     ImageView releasedView = (ImageView) (v instanceof ImageView ? v : null);
                     if (releasedView != null) {
                        releasedView.setImageDrawable(releasedView.getResources().getDrawable(R.drawable.guardian_sos_released));
                        releasedView.invalidate();
                     }
               }

               return false;
            }
         }
      }));
      ((ImageView) this.getView().findViewById(R.id.btnGuardianAskSos)).setOnLongClickListener((View.OnLongClickListener) ((new View.OnLongClickListener() {
         @Override
         public final boolean onLongClick(View v) {
            // Returning true consumes the long press in every case. The countdown starts only when
            // a token is held and PermissionHelper reports location permission. It then zeroes
            // progressStatus and re-enables OK before showing the countdown.
            if (!Session.hasRedButtonToken()) {
               return true;
            } else {
               if (PermissionHelper.requestFragmentLocationPermission((Fragment) GuardianSosFragment.this)) {
                  GuardianSosFragment.this.progressStatus = 0;
                  PrimaryButton okButton = (PrimaryButton) GuardianSosFragment.this.getView().findViewById(R.id.two_buttons_ok);
                  okButton.setEnabled(true);
                  GuardianSosFragment.this.showCountdownTimer();
               }

               return true;
            }
         }
      })));
      ((VeriSmallSwitch) this.getView().findViewById(R.id.switchGuardianState)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (new CompoundButton.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch cannot be turned off here. Unchecking asks the parent, if it is a
            // GuardianFragment, to show its unsubscribe dialog, and the switch is then forced back
            // to checked. That re-check re-enters this listener with true, which only sets it
            // checked again.
            if (!isChecked) {
               GuardianFragment guardianFragment;
               Fragment parentFragment = GuardianSosFragment.this.getParentFragment();
               if (!(parentFragment instanceof GuardianFragment)) {
                  parentFragment = null;
               }

               guardianFragment = (GuardianFragment) parentFragment;
               if (guardianFragment != null) {
                  guardianFragment.showUnsubscribeDialog();
               }
            }

            buttonView.setChecked(true);
         }
      }));
      ((RedTertiaryButton) this.getView().findViewById(R.id.btnKnowMore)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            AppNavigator.navigateWithBackStack(GuardianSosFragment.this.getActivity(), ViewFactory.ViewId.RED_BUTTON_KNOW_MORE);
         }
      }));
   }

   /**
    * Returns to the idle state: the ready title and description, the SOS button shown and the
    * countdown panel hidden. showCountdownTimer sets the opposite state.
    */
   private final void showSosButton() {
      // The transition must begin before the visibility changes so that they fade.
      TransitionManager.beginDelayedTransition((LinearLayout) this.getView().findViewById(R.id.vSosButtonContainer), (Transition) (new Fade()));
      VeriTextView titleView = (VeriTextView) this.getView().findViewById(R.id.tvGuardianSosTitle);
      titleView.setText((CharSequence) this.getString(R.string.guardian_sos_title_ready));
      VeriTextView descriptionView = (VeriTextView) this.getView().findViewById(R.id.tvGuardianSosDescription);
      descriptionView.setVisibility(View.VISIBLE);
      RelativeLayout askSosLayout = (RelativeLayout) this.getView().findViewById(R.id.vGuardianAskSos);
      askSosLayout.setVisibility(View.VISIBLE);
      LinearLayout askingSosLayout = (LinearLayout) this.getView().findViewById(R.id.vGuardianAskingSos);
      askingSosLayout.setVisibility(View.GONE);
   }

   private final void showCountdownTimer() {
      TransitionManager.beginDelayedTransition((LinearLayout) this.getView().findViewById(R.id.vSosButtonContainer), (Transition) (new Fade()));
      VeriTextView titleView = (VeriTextView) this.getView().findViewById(R.id.tvGuardianSosTitle);
      titleView.setText((CharSequence) this.getString(R.string.guardian_sos_title_sending));
      VeriTextView descriptionView = (VeriTextView) this.getView().findViewById(R.id.tvGuardianSosDescription);
      descriptionView.setVisibility(View.GONE);
      RelativeLayout askSosLayout = (RelativeLayout) this.getView().findViewById(R.id.vGuardianAskSos);
      askSosLayout.setVisibility(View.GONE);
      LinearLayout askingSosLayout = (LinearLayout) this.getView().findViewById(R.id.vGuardianAskingSos);
      askingSosLayout.setVisibility(View.VISIBLE);
      // The bar's max is set to 20 before the timer starts; with progressStatus at 0, the first
      // tick reads 19.
      ProgressBar progressBar = (ProgressBar) this.getView().findViewById(R.id.progressBar);
      progressBar.setMax(PROGRESS_BAR_MAX);
      this.guardianCountdownTimer.start();
   }

   private final void finishCountdownSuccessfully() {
      // Zeroes the counter and bar even when OK ended the countdown early. It then records the SOS
      // service state as true in Session, notifies the service and shows the full-screen dialog.
      VeriTextView counterView = (VeriTextView) this.getView().findViewById(R.id.tvGuardianSosCounter);
      if (counterView != null) {
         counterView.setText((CharSequence) "0");
      }

      ProgressBar progressBar = (ProgressBar) this.getView().findViewById(R.id.progressBar);
      if (progressBar != null) {
         progressBar.setProgress(0);
      }

      Session.setRedButtonSosServiceState(true);
      this.sendResult("ASSISTANCE_ACCEPTED");
      this.showFullScreenSosDialog();
   }

   private final void finishCountdownErroneously() {
      // Cancelling an idle or already-cancelled CountDownTimer has no effect, so onDestroyView can
      // call this at any time. ASSISTANCE_CANCELED is still sent on every call.
      this.guardianCountdownTimer.cancel();
      this.sendResult("ASSISTANCE_CANCELED");
   }

   private final void showFullScreenSosDialog() {
      // When there is no fragment manager or transaction, no dialog is shown.
      FragmentManager fragmentManager = this.getFragmentManager();
      if (fragmentManager != null) {
         FragmentTransaction transaction = fragmentManager.beginTransaction();
         if (transaction != null) {
            ActivatingGuardianDialogFragment dialog = new ActivatingGuardianDialogFragment();
            Function0 closeListener = (Function0) (new GuardianSosFragment.ShowSosButtonAction());
            dialog.setCloseListener(closeListener);
            String dialogTag = "FullScreenDialog";
            dialog.show(transaction, dialogTag);
         }
      }
   }

   private final void sendResult(String action) {
      InteractiveDialog dialog = this.cancelCountdownDialog;
      if (dialog != null) {
         dialog.cancel();
      }

      Context context = this.getContext();
      // The service intent carries this class's canonical name under TRIGGER_CLASS and the action
      // name as a true boolean extra, for example ASSISTANCE_ACCEPTED=true. It uses the
      // application context, or null when the fragment is detached.
      Intent intent = new Intent(context != null ? context.getApplicationContext() : null, RedButtonSosService.class);
      intent.putExtra("TRIGGER_CLASS", this.getClass().getCanonicalName());
      intent.putExtra(action, true);
      context = this.getContext();
      ServiceUtils.callService(context != null ? context.getApplicationContext() : null, intent);
   }

   private final void startLocationManager() {
      Context context = this.getContext();
      // Does nothing when detached. Otherwise it picks a starting fix, sets the no-location banner
      // and registers a fresh listener for both providers. When permission is missing, it shows a
      // message and the banner.
      if (context != null) {
         LocationManager locationManager = (LocationManager) context.getSystemService("location");
         // Location work goes ahead only when both fine and coarse location are granted.
         if (locationManager != null && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            Location networkLocation = locationManager.getLastKnownLocation("network");
            Location gpsLocation = locationManager.getLastKnownLocation("gps");
            // The network fix is the default. The GPS fix replaces it when there is no network fix
            // or GPS reports the smaller getAccuracy() value.
            if (gpsLocation != null && (networkLocation == null || gpsLocation.getAccuracy() < networkLocation.getAccuracy())) {
               new StringBuilder("Last best GPS location: ").append(gpsLocation);
               this.lastKnownLocation = gpsLocation;
            } else if (networkLocation != null) {
               new StringBuilder("Last best Network location: ").append(networkLocation);
               this.lastKnownLocation = networkLocation;
            } else {
               // The banner is shown here and then decided again by the check below, which with no
               // fix also shows it.
               LinearLayout noLocationView = (LinearLayout) this.getView().findViewById(R.id.vgNoLocation);
               noLocationView.setVisibility(View.VISIBLE);
            }

            // No fix, or a stored fix at exactly 0,0, counts as no location and shows the banner.
            // For example, 0.0 and 12.3 hides it.
            if (this.lastKnownLocation == null || this.lastKnownLocation.getLatitude() == 0.0D) {
               if (this.lastKnownLocation == null || this.lastKnownLocation.getLongitude() == 0.0D) {
                  LinearLayout noLocationView = (LinearLayout) this.getView().findViewById(R.id.vgNoLocation);
                  noLocationView.setVisibility(View.VISIBLE);
               } else {
                  LinearLayout noLocationView = (LinearLayout) this.getView().findViewById(R.id.vgNoLocation);
                  noLocationView.setVisibility(View.GONE);
               }
            } else {
               LinearLayout noLocationView = (LinearLayout) this.getView().findViewById(R.id.vgNoLocation);
               noLocationView.setVisibility(View.GONE);
            }

            LocationListener locationListener = (LocationListener) (new LocationListener() {
               @Override
               public final void onLocationChanged(Location location) {
                  if (location != null) {
                     // Null updates are ignored. A new fix asks the map view for its map again,
                     // and onMapReady then re-centres on this fix.
                     GuardianSosFragment.this.lastKnownLocation = location;
                     new StringBuilder("onLocationChanged(): ").append(String.valueOf(GuardianSosFragment.this.lastKnownLocation));
                     MapView mapView = (MapView) GuardianSosFragment.this.getView().findViewById(R.id.mapView);
                     if (mapView != null) {
                        mapView.getMapAsync((OnMapReadyCallback) GuardianSosFragment.this);
                     }

                  }
               }

               @Override
               public final void onStatusChanged(String provider, int status, Bundle extras) {
               }

               @Override
               public final void onProviderEnabled(String provider) {
               }

               @Override
               public final void onProviderDisabled(String provider) {
               }
            });
            // Removing the previous listener first keeps a second call, such as one from
            // onRequestPermissionsResult, from leaving two listeners registered.
            if (this.locationListener != null) {
               locationManager.removeUpdates(this.locationListener);
            }
            this.locationListener = locationListener;
            // Both providers report to the same listener, with a 5000 ms minimum interval and a 5
            // metre minimum distance, so whichever reports last becomes lastKnownLocation.
            locationManager.requestLocationUpdates("network", 5000L, (float) 5L, locationListener);
            locationManager.requestLocationUpdates("gps", 5000L, (float) 5L, locationListener);
         } else {
            this.notifyMessage(this.getString(R.string.guardian_location_permission_needed));
            LinearLayout noLocationView = (LinearLayout) this.getView().findViewById(R.id.vgNoLocation);
            noLocationView.setVisibility(View.VISIBLE);
         }
      }

   }

   @Override
   public final void onMapReady(GoogleMap googleMap) {
      // Centres on the stored fix, or on 0,0 when there is none. It replaces the previous marker
      // so only one is shown, and turns off gestures and the map toolbar so the map is
      // display-only.
      if (googleMap != null) {
         Location location = this.lastKnownLocation;
         double latitude = location != null ? location.getLatitude() : 0.0D;
         location = this.lastKnownLocation;
         double longitude = location != null ? location.getLongitude() : 0.0D;
         LatLng mapCenter = new LatLng(latitude, longitude);
         googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
         Marker marker = this.lastKnownMarker;
         if (marker != null) {
            marker.remove();
         }

         MarkerOptions markerOptions = new MarkerOptions();
         markerOptions.position(mapCenter);
         this.lastKnownMarker = googleMap.addMarker(markerOptions);
         UiSettings uiSettings = googleMap.getUiSettings();
         uiSettings.setAllGesturesEnabled(false);
         uiSettings = googleMap.getUiSettings();
         uiSettings.setMapToolbarEnabled(false);
      }

   }

   @Override
   public final void onDestroyView() {
      // Any running countdown is cancelled and ASSISTANCE_CANCELED is sent before the view goes.
      // Location updates are removed so the listener stops reaching getView(). If the context is
      // already gone, the listener field stays set.
      this.finishCountdownErroneously();
      Context context = this.getContext();
      if (context != null && this.locationListener != null) {
         LocationManager locationManager = (LocationManager) context.getSystemService("location");
         if (locationManager != null) {
            locationManager.removeUpdates(this.locationListener);
         }
         this.locationListener = null;
      }
      super.onDestroyView();
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only request codes 300 and 301 are handled, and only when the first permission is fine
      // location and it was granted. startLocationManager then checks both location permissions
      // again itself.
      if ((requestCode == 300 || requestCode == 301) && permissions.length > 0 && grantResults.length > 0 && "android.permission.ACCESS_FINE_LOCATION".equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         this.startLocationManager();
      }

   }

   /** Restores the SOS button when the full-screen dialog is closed. */
   final class ShowSosButtonAction extends Lambda implements Function0 {
      ShowSosButtonAction() {
         // Arity 0 matches Function0, and invoke returns Unit as a Kotlin no-argument function
         // must.
         super(0);
      }

      @Override
      public final Object invoke() {
         GuardianSosFragment.this.showSosButton();
         return Unit.INSTANCE;
      }
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The byte argument is ignored; it only selects this accessible constructor over the private
       * one.
       */
      public Companion(byte marker) {
         this();
      }
   }
}
