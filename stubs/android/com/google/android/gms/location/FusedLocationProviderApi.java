/* Stand-in for Google Play services (a host app these machines lack): only the members this app calls. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Hands on the device's own location, from LocationManager's last known fix and its updates. */
public class FusedLocationProviderApi {

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        Location best = null;
        LocationManager lm = manager(client);
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /** Updates stop when the client disconnects. */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        final LocationManager lm = manager(client);
        for (String provider : lm.getAllProviders()) {
            // Only the fastest interval reaches the system, as the minimum time between fixes; the
            // request's interval and priority, which the fused provider acts on, are ignored, and
            // all providers feed the one listener.
            lm.requestLocationUpdates(provider, request.getFastestInterval(), 0, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (client.isConnected()) {
                        listener.onLocationChanged(location);
                    } else {
                        lm.removeUpdates(this);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
        return new PendingResult<Status>(new Status(true));
    }
}
