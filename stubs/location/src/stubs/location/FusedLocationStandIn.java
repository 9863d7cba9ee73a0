/*
 * Play services' fused location provider needs Google Play services, which these machines lack: its last location
 * comes from Android's LocationManager instead (Robolectric's, set by the test or run), the best of its providers' fixes;
 * updates asked for with a PendingIntent are the GPS provider's fixes, each sent to it as the fused provider's LocationResult.
 */
package stubs.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FusedLocationProviderClient.class)
public class FusedLocationStandIn {
    @Implementation
    protected Task<Location> getLastLocation() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
        }
        return Tasks.forResult(best);
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent receiver) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, location -> {
            try {
                receiver.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(
                        "com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(location))));
            } catch (PendingIntent.CanceledException e) {
                // a cancelled request gets no more fixes
            }
        }, Looper.getMainLooper());
        return Tasks.forResult(null);
    }
}
