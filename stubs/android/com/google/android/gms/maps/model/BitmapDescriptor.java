/* Stand-in for Google Play services maps (not served): a plain view that keeps the markers and camera it is given. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
