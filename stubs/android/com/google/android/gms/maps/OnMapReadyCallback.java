/* Stand-in for Google Play services maps (not served): a plain view that keeps the markers and camera it is given. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
