package com.xh.common.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

/**
 * A popup under its anchor that lists the icons of the ActionItems in a row; a tap on one tells the
 * listener the item and its position (the order of addAction).
 */
class TitlePopup(private val context: Context, width: Int, height: Int) : PopupWindow(width, height) {

    interface OnItemOnClickListener {
        fun onItemClick(item: ActionItem, position: Int)
    }

    private val items = ArrayList<ActionItem>()
    private val row = LinearLayout(context)
    private var listener: OnItemOnClickListener? = null

    init {
        row.orientation = LinearLayout.HORIZONTAL
        row.setBackgroundColor(0xFFFFFFFF.toInt())
        contentView = row
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun addAction(item: ActionItem) {
        items.add(item)
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val icon = ImageView(context)
        icon.setImageDrawable(item.mDrawable)
        icon.contentDescription = item.mTitle
        icon.setPadding(padding, padding, padding, padding)
        val position = items.size - 1
        icon.setOnClickListener { listener?.onItemClick(item, position) }
        row.addView(icon)
    }

    fun setItemOnClickListener(listener: OnItemOnClickListener) {
        this.listener = listener
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
