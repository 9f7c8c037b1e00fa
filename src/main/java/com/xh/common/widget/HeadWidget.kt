package com.xh.common.widget

import android.app.Activity
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.aqckunc.R

/**
 * A screen's header above its layout: a back button that goes through the activity's
 * onBackPressed (so screens that set a result there still do), a title, and a right-hand text
 * that is shown only when it has text.
 */
class HeadWidget(private val activity: Activity, @LayoutRes layoutResId: Int) {

    /** The header with the screen's layout below it; BaseActivity passes it to setContentView. */
    val contentView: View = LayoutInflater.from(activity).inflate(R.layout.layout_head_widget, null)

    private val titleTv = contentView.findViewById<TextView>(R.id.head_widget_title)
    private val rightTv = contentView.findViewById<TextView>(R.id.head_widget_right)

    init {
        LayoutInflater.from(activity).inflate(layoutResId, contentView.findViewById<ViewGroup>(R.id.head_widget_content), true)
        contentView.findViewById<View>(R.id.head_widget_back).setOnClickListener { activity.onBackPressed() }
    }

    fun setTitleText(title: String?) {
        titleTv.text = title
    }

    fun setTitleText(@StringRes titleId: Int) {
        titleTv.setText(titleId)
    }

    fun setRightText(@StringRes textId: Int) {
        setRightText(activity.getString(textId))
    }

    fun setRightText(text: String?) {
        rightTv.text = text
        rightTv.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setRightLayoutOnClickListener(listener: View.OnClickListener) {
        rightTv.setOnClickListener(listener)
    }
}
