/* Stand-in for Google Play services (a host app these machines lack): only the members this app calls. */
package com.google.android.gms.common.api;

public final class Api<O> {
    public static final class NoOptions {
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
