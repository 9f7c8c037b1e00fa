// Stand-in for AndPermission 1.x (com.yanzhenjie:permission), written from the app's calls: tells
// the user a permission was refused for good and offers the app's system settings page, opened for
// the given request code.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {
    private final AlertDialog.Builder builder;

    SettingDialog(final Activity activity, final int requestCode) {
        builder = new AlertDialog.Builder(activity)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                .setCancelable(false)
                .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null);
    }

    public void show() {
        builder.show();
    }
}
