/*
 * Rejects a whole insertion when the source text has no Chinese ideograph, ASCII letter, digit,
 * space or listed punctuation mark; otherwise the text is accepted unchanged.
 */
package com.xh.checkquestion.other.ui.impl

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class EmojiFilter : InputFilter {
    var emoji : Pattern  = Pattern.compile(
            "[\u4e00-\u9fa5]|[ a-zA-Z0-9,.?!，。？！]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)

    override fun filter(source : CharSequence, start : Int, end : Int, dest : Spanned, dstart : Int, dend : Int) : CharSequence?
    {
        val matcher = emoji.matcher(source)
        // The match is searched over all of source, not only start to end, and returning "" drops
        // the insertion while null keeps it.
        if (!matcher.find()) {
            return ""
        }
        return null
    }
}
