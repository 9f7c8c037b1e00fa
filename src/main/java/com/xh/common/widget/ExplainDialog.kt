/*
 * Shows an explanation string in a full-width dialog anchored to the bottom of the screen,
 * rendering it as orange rich text through JsoupBuilderUtils. onCreate must set the layout before
 * initData runs, because initData looks the rich-text view up by id. If rendering throws, the text
 * is either reported to Bugly with the question id or rendered once more. If that second step also
 * throws, a toast is shown and the text is reported.
 */
package com.xh.common.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnDismissListener
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.tencent.bugly.crashreport.CrashReport
import com.xh.aqckunc.R
import com.xh.questiontype.utils.JsoupBuilderUtils
import com.xh.richtext.XHRichText
import com.xh.view.ToastUtil

class ExplainDialog(context: Context, private var explain: String, private var qid: String) : Dialog(context, R.style.type_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.explain_dialog)
        setCanceledOnTouchOutside(true)
        val window: Window = window!!
        val lp: WindowManager.LayoutParams = window.attributes
        // These changes take effect only when the attributes are assigned back to the window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        setOnDismissListener(dismissListener)
        initData()
    }

    private fun initData() {
        // An empty explanation leaves the view untouched, including its movement method.
        if (!TextUtils.isEmpty(explain)){
            try {
                findViewById<XHRichText>(com.xh.checkquestion.R.id.explainWebView).setTextColor(Color.parseColor("#ff7f00"))
                // The sp dimension is already resolved to pixels, so the PX unit avoids scaling it
                // a second time.
                findViewById<XHRichText>(com.xh.checkquestion.R.id.explainWebView).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(com.xh.view.R.dimen.sp_20).toFloat())
                findViewById<XHRichText>(com.xh.checkquestion.R.id.explainWebView)
                        .setText(JsoupBuilderUtils.fromBuilder(explain, Color.parseColor("#ff7f00"), Color.parseColor("#ff7f00"), context.resources.getDimensionPixelSize(com.xh.view.R.dimen.sp_20)))
            }catch (e:Exception){
                e.printStackTrace()

                try {
                    // Text starting with a paragraph tag is only reported; other text gets one
                    // more render attempt with the same colors and size.
                    if (explain.startsWith("<p>")){
                        try {
                            CrashReport.postCatchedException(Throwable("qid:$qid----$explain"))
                        }catch (e1:Exception){
                            e1.printStackTrace()
                        }
                    }else{
                        findViewById<XHRichText>(com.xh.checkquestion.R.id.explainWebView)
                                .setText(JsoupBuilderUtils.fromBuilder(explain, Color.parseColor("#ff7f00"), Color.parseColor("#ff7f00"), context.resources.getDimensionPixelSize(com.xh.view.R.dimen.sp_20)))
                    }
                }catch (e1:Exception){
                    e1.printStackTrace()
                    try {
                        // The toast shows the message of the first exception, not the retry's.
                        ToastUtil.showShort(context, e.message)
                    }catch (e2:Exception){
                        e2.printStackTrace()
                    }
                    try {
                        CrashReport.postCatchedException(Throwable("qid:$qid----$explain"))
                    }catch (e2:Exception){
                        e2.printStackTrace()
                    }
                }
            }

            // Set even after a failed render, so whatever text the view holds can scroll.
            findViewById<XHRichText>(com.xh.checkquestion.R.id.explainWebView).movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    /**
     * 对话框消失监听
     */
    private var dismissListener: OnDismissListener = OnDismissListener {

    }
}
