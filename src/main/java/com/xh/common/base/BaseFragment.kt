/*
 * Base fragment that mirrors the activity base's permission and progress handling, but uses the
 * host activity as the context. The host is captured in onAttach. The rationale dialog, settings
 * dialog, permission checks and loading dialog all depend on it, so they must not run before
 * attachment. Permission results from AndPermission reach the overridable onPermissionsGranted and
 * onPermissionsDenied hooks. The fragment uses its own request codes, 2001 and 600, which differ
 * from the activity's 1001 and 300.
 */
package com.xh.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.xh.common.widget.NetLoadingProgressDialog
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBaseFragment
import com.xh.xhcore.common.base.XhBasePresenter
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RationaleListener

abstract class BaseFragment<V, T : XhBasePresenter<V>> : XhBaseFragment<V, T>(), IBaseView {
    /**
     * Set in onAttach; any read before that throws UninitializedPropertyAccessException.
     */
    protected lateinit var activity: Activity



    /**
     * Lazily built with the host activity and reused across showProgress calls.
     */
    private var mNetLoadingProgressDialog: NetLoadingProgressDialog? = null
    /**
     * Default code for the one-argument requestPermission.
     */
    protected val PERMISSION_REQUEST_CODE_FRAGMENT = 2001
    private val REQUEST_CODE_SETTING_FRAGMENT = 600

    /**
     * 申请权限
     *
     * @param permissions 权限
     */
    fun requestPermission(vararg permissions: String) {
        // The request is tied to the fragment, and its outcome is routed through
        // onRequestPermissionsResult.
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE_FRAGMENT)
                .permission(*permissions)
                .rationale(mFragmentRationaleListener)
                .send()
    }

    fun requestPermission(requestCode: Int, vararg permissions: String) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(*permissions)
                .rationale(mFragmentRationaleListener)
                .send()
    }




    /**
     * All codes go to mPermissionListener; subclasses branch on the requestCode forwarded to the
     * hooks.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, mPermissionListener)
    }

    /**
     * 申请权限监听
     */
    private val mPermissionListener = object : PermissionListener {
        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
            // 全部权限同意后回调该方法
            this@BaseFragment.onPermissionsGranted(requestCode, grantPermissions)
        }

        // After the denied hook runs, the settings dialog opens only when a permission is
        // permanently denied.
        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
            // 有权限没有通过允许后回调该方法
            this@BaseFragment.onPermissionsDenied(requestCode, deniedPermissions)
            // 用AndPermission默认的提示语。
            if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(activity, REQUEST_CODE_SETTING_FRAGMENT).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SETTING_FRAGMENT) {

        }
    }

    /**
     * 回调函数.
     */
    open fun onPermissionsGranted(requestCode: Int, grantPermissions: List<String>) {
    }

    open fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    fun hasPermission(vararg perms: String): Boolean {
        // The check uses the host activity, so the fragment must be attached.
        return AndPermission.hasPermission(activity, *perms)
    }


    /**
     * Rationale支持,使用AndPermission默认对话框.
     */
    private val mFragmentRationaleListener: RationaleListener = object : RationaleListener {
        override fun showRequestPermissionRationale(i: Int, rationale: Rationale) {
            // Uses the attached activity as the dialog's context.
            AndPermission.rationaleDialog(activity, rationale).show()
        }
    }

    override fun showProgress(vararg args: String) {
        super.showProgress(*args)
        if (mNetLoadingProgressDialog == null) {
            mNetLoadingProgressDialog = NetLoadingProgressDialog(activity)
        }
        mNetLoadingProgressDialog!!.show()
    }

    override fun hideProgress() {
        super.hideProgress()
        // Safe to call before any showProgress, because the null check skips the dismiss.
        if (mNetLoadingProgressDialog != null) {
            mNetLoadingProgressDialog!!.dismiss()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the context is not an Activity.
        activity = context as Activity
    }



}
