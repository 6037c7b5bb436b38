/* Stand-in for Google Tag Manager (Play services, not served): loads the bundled default container and keeps pushed events. */
package com.google.android.gms.tagmanager;

public final class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }
}
