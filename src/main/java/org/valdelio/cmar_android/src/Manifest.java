/*
 * Exposes the push-notification permission name as a constant in the nested permission class.
 */
package org.valdelio.cmar_android.src;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive push notifications.
         */
        public static final String C2D_MESSAGE = "com.valdelio.sjrmc.permission.C2D_MESSAGE";
    }

}
