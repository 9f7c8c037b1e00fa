// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), written from the app's calls. send()
// asks the system for the permissions not yet granted (through the rationale listener first when
// one was refused before); the answer comes back in the activity's or fragment's
// onRequestPermissionsResult, which hands it to AndPermission.onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {
    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];
    private RationaleListener rationaleListener;

    Request(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Request requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        this.rationaleListener = listener;
        return this;
    }

    public void send() {
        Context context = activity != null ? activity : fragment.getContext();
        final List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!AndPermission.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            deliver(new ArrayList<String>());
            return;
        }
        boolean explain = false;
        for (String permission : denied) {
            explain |= activity != null ? ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    : fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (explain && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void cancel() {
                    deliver(denied);
                }

                @Override
                public void resume() {
                    ask(denied);
                }
            });
        } else {
            ask(denied);
        }
    }

    private void ask(List<String> denied) {
        String[] asked = denied.toArray(new String[0]);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        } else {
            fragment.requestPermissions(asked, requestCode);
        }
    }

    /** Answers without asking: the permissions in denied refused, the others granted. */
    private void deliver(List<String> denied) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = denied.contains(permissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        String[] all = Arrays.copyOf(permissions, permissions.length);
        if (activity != null) {
            activity.onRequestPermissionsResult(requestCode, all, results);
        } else {
            fragment.onRequestPermissionsResult(requestCode, all, results);
        }
    }
}
