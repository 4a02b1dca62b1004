package n4;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Alias of the Play services GeofencingEvent, read from the intent a geofence transition sends.
 */
public final class g_2 {
    private final GeofencingEvent event;

    private g_2(GeofencingEvent event) {
        this.event = event;
    }

    /** fromIntent; null when the intent carries no geofencing event */
    public static g_2 a(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        return event == null ? null : new g_2(event);
    }

    /** getErrorCode */
    public int b() {
        return event.getErrorCode();
    }

    /** getGeofenceTransition */
    public int c() {
        return event.getGeofenceTransition();
    }

    /** getTriggeringGeofences */
    public List<c_2> d() {
        List<Geofence> geofences = event.getTriggeringGeofences();
        if (geofences == null) {
            return null;
        }
        List<c_2> list = new ArrayList<>();
        for (Geofence geofence : geofences) {
            list.add(new c_2(geofence));
        }
        return list;
    }

    /** getTriggeringLocation */
    public Location e() {
        return event.getTriggeringLocation();
    }

    /** hasError */
    public boolean f() {
        return event.hasError();
    }
}
