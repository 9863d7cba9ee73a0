package unnamed;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.List;

/** A geofence broadcast read from its intent: error code (-1 for none), transition, triggering geofences and location. */
public final class GeofenceTransitionEvent {
    public final int errorCode;
    public final int transitionType;
    public final List<Geofence> geofences;
    public final Location location;

    public GeofenceTransitionEvent(int errorCode, int transitionType, List<Geofence> geofences, Location location) {
        this.errorCode = errorCode;
        this.transitionType = transitionType;
        this.geofences = geofences;
        this.location = location;
    }
}
