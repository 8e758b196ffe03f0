// Stand-in for the easypermissions library (com.nvp.easypermissions), which is not served here.
package com.nvp.easypermissions;

import androidx.activity.ComponentActivity;

public class PermissionManager {
    public static PermissionRequest with(ComponentActivity activity) {
        return new PermissionRequest(activity);
    }
}
