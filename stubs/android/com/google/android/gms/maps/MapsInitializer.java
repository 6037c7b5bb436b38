/* Stand-in for Google Play services maps (not served): a plain view that keeps the markers and camera it is given. */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
