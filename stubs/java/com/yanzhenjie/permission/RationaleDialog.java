// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), written from the app's calls: asks
// the user again for permissions refused once; "continue" resumes the request, "cancel" ends it.
package com.yanzhenjie.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RationaleDialog {
    private final AlertDialog.Builder builder;

    RationaleDialog(Context context, final Rationale rationale) {
        builder = new AlertDialog.Builder(context)
                .setTitle("友好提醒")
                .setMessage("您已拒绝过我们申请的授权，请您同意授权，否则功能无法正常使用！")
                .setCancelable(false)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
