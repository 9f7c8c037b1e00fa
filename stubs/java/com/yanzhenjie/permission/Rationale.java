// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), written from the app's calls: resume
// asks the system for the permissions, cancel reports them refused.
package com.yanzhenjie.permission;

public interface Rationale {
    void cancel();

    void resume();
}
