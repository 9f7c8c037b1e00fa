/*
 * Entry screen that needs a non-empty "usid" extra from the launching intent. When the extra is
 * present, it stores the value as the application's user id. It then waits one second, requests
 * the microservice IP list, and opens MainActivity whether that request succeeds or fails. When
 * the intent or extra is missing, it shows a dialog that finishes the activity on confirmation.
 * The delayed task is kept in a field so onDestroy can cancel it if it has not yet run.
 */
package com.xh.checkquestion.other.ui.impl

import android.text.TextUtils

import com.xh.checkquestion.R
import com.xh.checkquestion.other.presenter.impl.WelcomePresenter
import com.xh.checkquestion.other.ui.IWelcomeView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.util.DialogUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.util.XHActivityUtil
import kotlinx.android.synthetic.main.activity_welcome.*

/**
 * 欢迎界面
 */
class WelcomeActivity : BaseActivity<IWelcomeView, WelcomePresenter>(), IWelcomeView
{
    // Non-null only while a delayed task has been posted.
    private var delayedTask: Runnable? = null

    override fun initPresenter(): WelcomePresenter
    {
        return WelcomePresenter()
    }

    override fun isNeedHeadView(): Boolean
    {
        return false
    }

    override fun getLayoutResId(): Int
    {
        return R.layout.activity_welcome
    }

    override fun initView()
    {
        app_version_tv.text = "v1.3.30.20191211"
        // With no intent, the user gets the dialog and the activity ends when it is dismissed
        // through the callback.
        if (intent == null)
        {
            DialogUtil.showCallBackDialog(WelcomeActivity@ this,
                    getString(R.string.login_from_platform),
                    getString(R.string.sure),
                    object : DialogUtil.CallBack
                    {
                        override fun back(type: Int, obj: Any?)
                        {
                            finish()
                        }
                    })
            return
        }
        val bundle = intent.extras
        // An empty or missing value falls through to the same dialog below.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("usid")))
        {
            val usid = bundle.getString("usid")
            XHApplication.getXHApplication().userId = usid
            // Posted to the application-wide main handler with a 1000 ms delay, so it outlives
            // this activity unless removed.
            val task = Runnable {
                XHMicroServer.getInstance().getMicroServiceIPListWithRESTFul(object : XHRequestCallBack.HttpCallBack<String>()
                {
                    // Both outcomes navigate, so the IP list result never blocks entry to the main
                    // screen.
                    override fun failed(errorCode: Int, message: String?)
                    {
                        toNext()
                    }

                    override fun success(result: String?)
                    {
                        toNext()
                    }
                })
            }
            delayedTask = task
            XhBaseApplication.mMainHandler.postDelayed(task, 1000)
            return
        }
        DialogUtil.showCallBackDialog(WelcomeActivity@ this,
                getString(R.string.login_from_platform),
                getString(R.string.sure),
                object : DialogUtil.CallBack
                {
                    override fun back(type: Int, obj: Any?)
                    {
                        finish()
                    }
                })
    }

    // Called from both request callbacks.
    internal fun toNext()
    {
        XHActivityUtil.startActivity(this, MainActivity::class.java, true)
    }

    override fun onDestroy()
    {
        // Removing the task stops it from starting the IP request after the activity is gone. It
        // has no effect once the task has already run.
        delayedTask?.let { XhBaseApplication.mMainHandler.removeCallbacks(it) }
        delayedTask = null
        super.onDestroy()
    }

    // Returns a color resource id rather than a resolved color value.
    override fun getColor(): Int
    {
        return R.color.color_white
    }
}
