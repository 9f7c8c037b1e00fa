/*
 * Base screen that wires each activity into shared app-wide behaviour. On create it tints the
 * status bar through ImmersionBar and registers itself with XHApplication; on destroy it undoes
 * both. It wraps the layout in a HeadWidget and forces width-based density adaptation. Runtime
 * permissions go through AndPermission, whose results reach the overridable onPermissionsGranted
 * and onPermissionsDenied hooks. A loading dialog is created lazily and reused for progress
 * display.
 */
package com.xh.common.base

import android.content.Intent
import android.os.Bundle
import com.gyf.barlibrary.ImmersionBar
import com.xh.aqckunc.R
import com.xh.common.widget.HeadWidget
import com.xh.common.widget.NetLoadingProgressDialog
import com.xh.xhcore.common.base.IBaseView
import com.xh.xhcore.common.base.XhBaseActivity
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.config.BaseXHActivityConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RationaleListener

abstract class BaseActivity<V, T : XhBasePresenter<V>> : XhBaseActivity<V, T>(), IBaseView {
    /**
     * Stays null when isNeedHeadView returns false, so subclasses must null-check it.
     */
    protected var mHeadWidget: HeadWidget? = null

    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private var mNetLoadingProgressDialog: NetLoadingProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // useStatesVar is read again in onDestroy, so an override must return the same value both
        // times or the bar is set up without teardown, or the reverse.
        if (useStatesVar()) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(getColor())
                    .init()
        }
        // Runs after super.onCreate; removeActivity in onDestroy is its matching call.
        XHApplication.getXHApplication().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useStatesVar()) {
            ImmersionBar.with(this).destroy()
        }
        XHApplication.getXHApplication().removeActivity(this)
    }

    override fun setXHContentView() {
        if (isNeedHeadView()) {
            // The header widget builds its view around layoutResId, and its contentView replaces
            // the plain layout.
            mHeadWidget = HeadWidget(this, layoutResId)
            setContentView(mHeadWidget!!.contentView)
        } else {
            super.setXHContentView()
        }
    }


    override fun getActivityConfig(): BaseXHActivityConfig {

        // A new config object is built on each call, and only the density mode is overridden.
        return object : BaseXHActivityConfig() {
            override fun getDensityAdaptationMode(): DensityAdaptationMode {
                return DensityAdaptationMode.ADAPTATION_MODE_WIDTH
            }
        }
    }

    /**
     * Used by the one-argument requestPermission; the other overload lets the caller choose the
     * code.
     */
    protected val PERMISSION_REQUEST_CODE = 1001
    /**
     * Passed to the settings dialog so onActivityResult can tell its return apart.
     */
    private val REQUEST_CODE_SETTING = 300

    /**
     * 申请权限
     *
     * @param permissions 权限
     */
    fun requestPermission(vararg permissions: String) {
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE)
                .permission(*permissions)
                .rationale(mRationaleListener)
                .send()
    }

    fun requestPermission(requestCode: Int, vararg permissions: String) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(*permissions)
                .rationale(mRationaleListener)
                .send()
    }

    /**
     * Every result goes to mPermissionListener whatever the code; the code is forwarded to the
     * hooks so subclasses can branch on it.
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
            this@BaseActivity.onPermissionsGranted(requestCode, grantPermissions)
        }

        // The denied hook fires first; the settings dialog is shown only if some permission was
        // permanently denied.
        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
            // 有权限没有通过允许后回调该方法
            this@BaseActivity.onPermissionsDenied(requestCode, deniedPermissions)
            // 用AndPermission默认的提示语。
            if (AndPermission.hasAlwaysDeniedPermission(this@BaseActivity, deniedPermissions)) {
                AndPermission.defaultSettingDialog(this@BaseActivity, REQUEST_CODE_SETTING).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_SETTING) {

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
        return AndPermission.hasPermission(this, *perms)
    }


    /**
     * Rationale支持,使用AndPermission默认对话框.
     */
    private val mRationaleListener: RationaleListener = object : RationaleListener {
        override fun showRequestPermissionRationale(i: Int, rationale: Rationale) {
            AndPermission.rationaleDialog(this@BaseActivity, rationale).show()
        }
    }

    /**
     * For example, two calls in a row build the dialog once and show the same instance twice.
     */
    override fun showProgress(vararg args: String) {
        super.showProgress(*args)
        if (mNetLoadingProgressDialog == null) {
            mNetLoadingProgressDialog = NetLoadingProgressDialog(this)
        }
        mNetLoadingProgressDialog!!.show()
    }

    override fun hideProgress() {
        super.hideProgress()
        // Does nothing if showProgress was never called.
        if (mNetLoadingProgressDialog != null) {
            mNetLoadingProgressDialog!!.dismiss()
        }
    }
    /**
     * Returns a color resource id, not a resolved color value.
     */
    protected open fun getColor(): Int = R.color.color_59d1a3

    protected open fun isNeedHeadView(): Boolean = true

    protected open fun useStatesVar(): Boolean {
        return true
    }

}
