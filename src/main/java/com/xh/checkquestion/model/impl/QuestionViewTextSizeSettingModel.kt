/*
 * Loads a sample question from a raw resource and parses it with Gson, and keeps the chosen
 * text-size type in ACache. The save and read methods share the CodeConst.SETTING_TEXT_SIZE key
 * and the application context. A read therefore returns what the last save stored, and falls back
 * to TEXT_SIZE_NORMAL when nothing is cached.
 */
package com.xh.checkquestion.model.impl

import android.app.Activity
import android.text.TextUtils

import com.google.gson.Gson
import com.xh.checkquestion.R
import com.xh.checkquestion.model.IQuestionViewTextSizeSettingModel
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.util.ACache
import com.xh.questiontype.bean.QTQuestion

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class QuestionViewTextSizeSettingModel : IQuestionViewTextSizeSettingModel {
    override fun getSampleQuestion(activity: Activity): QTQuestion? {
        val rawResourceString = getRawResourceString(activity)

        // An IOException while reading returns whatever text was gathered before it; if that is
        // empty, null is returned and nothing is parsed.
        return if (!TextUtils.isEmpty(rawResourceString)) {
            Gson().fromJson(rawResourceString, QTQuestion::class.java)
        } else{
            null
        }
    }

    private fun getRawResourceString(activity: Activity) :String{
        val buf = StringBuilder()
        try {
            val inputStream = activity.resources.openRawResource(R.raw.question_sample)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            try {

            var str: String?

            do {
                // readLine strips line endings and returns null at the end, which breaks the loop.
                // The lines "{" and "}" are therefore joined as "{}".
                str = bufferedReader.readLine() ?: break

                buf.append(str)
            } while (true)
            } finally {
                // Closing the BufferedReader also closes the wrapped resource stream, and the
                // finally block runs even when a read throws.
                bufferedReader.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return buf.toString()
    }

    override fun saveQuestionViewTextSize(textSizeType: Int) {
        // The Int is stored as text, so type 3 is cached as "3".
        ACache.get(XHApplication.getXHApplication()).put(CodeConst.SETTING_TEXT_SIZE,textSizeType.toString())
    }

    /**
     * A cached "2" is parsed back to 2; a cached string that is not a number makes toInt throw
     * NumberFormatException.
     */
    override fun getCachedQuestionViewTextSizeType(): Int {
        val sizeTypeString = ACache.get(XHApplication.getXHApplication()).getAsString(CodeConst.SETTING_TEXT_SIZE)
        // 未缓存时使用默认字号类型
        return if (TextUtils.isEmpty(sizeTypeString)) { CodeConst.SettingTextSize.TEXT_SIZE_NORMAL } else { sizeTypeString!!.toInt() }
    }


}
