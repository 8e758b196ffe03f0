// Stand-in for the easypermissions library (com.nvp.easypermissions), which is not served here.
// Asks Android for real: permissions already granted are answered at once; otherwise the request
// goes through the activity's ActivityResultRegistry (ActivityCompat.requestPermissions), and the
// answer, which reaches the activity's onRequestPermissionsResult, is handed to the callback.
// Under Robolectric a host answers with activity.onRequestPermissionsResult(requestCode, ...),
// taking the request code from shadowOf(activity).getLastRequestedPermission().
package com.nvp.easypermissions;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;

public class PermissionRequest {
    private static int requestCount;

    private final ComponentActivity activity;
    private String[] permissions = new String[0];
    private PermissionCallback callback;
    private ActivityResultLauncher<String[]> launcher;

    PermissionRequest(ComponentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
            return;
        }
        launcher = activity.getActivityResultRegistry().register("com.nvp.easypermissions#" + (++requestCount),
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> results) {
        launcher.unregister();
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!Boolean.TRUE.equals(results.get(permission))) {
                denied.add(permission);
            }
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted();
        } else {
            callback.onPermissionsDenied(denied);
        }
    }
}
