// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), written from the app's calls: asked
// to explain a permission the user refused before; it answers through the Rationale.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
