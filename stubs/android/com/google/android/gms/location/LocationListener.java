/* Stand-in for Google Play services (a host app these machines lack): only the members this app calls. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
