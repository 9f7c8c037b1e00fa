// Stand-in for AndPermission 1.x (com.yanzhenjie:permission): the served 1.1.2 lacks
// AndPermission.onRequestPermissionsResult(int, String[], int[], PermissionListener), which the app
// calls. Written from the app's calls.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
