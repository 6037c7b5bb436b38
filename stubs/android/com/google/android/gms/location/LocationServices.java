/* Stand-in for Google Play services (a host app these machines lack): only the members this app calls. */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api<Api.NoOptions> API = new Api<Api.NoOptions>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
