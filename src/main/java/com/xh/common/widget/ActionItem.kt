/*
 * Holds a drawable and a title for one action entry; the secondary constructors resolve the
 * drawable, and optionally the title, from resource ids.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.drawable.Drawable

class ActionItem(var mDrawable: Drawable, var mTitle: CharSequence) {

    constructor(context: Context, titleId: Int, drawableId: Int) :
            this(context.resources.getDrawable(drawableId), context.resources.getText(titleId))

    constructor(context: Context, title: CharSequence, drawableId: Int) :
            this(context.resources.getDrawable(drawableId), title)

}
