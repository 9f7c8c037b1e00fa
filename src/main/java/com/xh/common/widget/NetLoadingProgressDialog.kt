/*
 * Shows a loading dialog that runs the frame animation of the loading image from onCreate until
 * dismiss. Touching outside does not close it, but the back key can. setContent returns the same
 * dialog so calls can be chained, and it reaches views through findViewById, so it works only
 * after the content view exists.
 */
package com.xh.common.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.xh.aqckunc.R

class NetLoadingProgressDialog(context: Context) : Dialog(context, R.style.NetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_net_load, null))
        val loadImg = findViewById<View>(R.id.loading_img) as ImageView
        val animationDrawable = loadImg.drawable as AnimationDrawable
        animationDrawable.start()
    }

    /**
     * 设置显示内容.
     * @param content 内容.
     * @return NetLoadingProgressDialog.
     */
    fun setContent(content: String): NetLoadingProgressDialog {
        // With empty content, tv_content keeps its visibility and text from the layout.
        if (!TextUtils.isEmpty(content)) {
            (findViewById<View>(R.id.tv_content) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_content) as TextView).text = content
        }
        return this
    }

    override fun dismiss() {
        try {
            // The animation is stopped before the dialog closes. Any exception, including a failed
            // cast, is printed and caught, so super.dismiss is skipped in that case.
            if (isShowing) {
                val loadImg = findViewById<View>(R.id.loading_img) as ImageView
                val animationDrawable = loadImg.drawable as AnimationDrawable
                animationDrawable.stop()
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
