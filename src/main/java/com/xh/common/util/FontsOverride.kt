/*
 * Replaces one of Typeface's static font fields, chosen by name, through reflection. From then on,
 * every reader of that field in the process gets the replacement typeface. A wrong field name only
 * prints a stack trace.
 */
package com.xh.common.util

import android.content.Context
import android.graphics.Typeface

object FontsOverride {

    fun setDefaultFont(context: Context, staticTypefaceFieldName: String, fontAssetName: String) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        replaceFont(staticTypefaceFieldName, regular)
    }

    fun replaceFont(staticTypefaceFieldName: String, newTypeface: Typeface) {
        try {
            val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.setAccessible(true)
            staticField.set(null, newTypeface)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
