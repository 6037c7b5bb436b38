/* Stand-in for TedPermission 1.x (not served): asks the system for the permissions that are not granted yet. */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private String deniedMessage;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Answers later on the main looper, never inside check(). */
    public void check() {
        final ArrayList<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Unlike the library, which opens its own activity, only an Activity context gets a
        // request here.
        if (!denied.isEmpty() && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[denied.size()]), 0);
        }
        // The recheck doesn't wait for the user's answer, as the library does, so freshly
        // requested permissions usually come back denied.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> stillDenied = new ArrayList<String>();
                for (String permission : denied) {
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        stillDenied.add(permission);
                    }
                }
                if (stillDenied.isEmpty()) {
                    listener.onPermissionGranted();
                } else {
                    if (deniedMessage != null) {
                        Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                    }
                    listener.onPermissionDenied(stillDenied);
                }
            }
        });
    }
}
