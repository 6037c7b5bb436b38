/* Stand-in for TedPermission 1.x (not served): asks the system for the permissions that are not granted yet. */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
