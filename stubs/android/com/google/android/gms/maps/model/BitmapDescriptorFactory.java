/* Stand-in for Google Play services maps (not served): a plain view that keeps the markers and camera it is given. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
