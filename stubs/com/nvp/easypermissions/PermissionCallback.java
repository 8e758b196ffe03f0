// Stand-in for the easypermissions library (com.nvp.easypermissions), which is not served here.
package com.nvp.easypermissions;

import java.util.ArrayList;

public interface PermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied(ArrayList<String> deniedPermissions);
}
