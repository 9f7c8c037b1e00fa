/*
 * Shows one question image in a zoomable PhotoView, starting at 1.5× scale and closing on tap. The
 * "ImgStr" extra is either an http(s) URL loaded with Glide, or a string tried first as a local
 * file path. When that file has content, its UTF-8 text replaces the extra, and the result is
 * decoded as a base64 data string. An empty extra closes the screen at once.
 */
package com.xh.checkquestion.other.ui.impl

import android.text.TextUtils

import com.bumptech.glide.Glide
import com.tencent.bugly.crashreport.CrashReport
import com.xh.checkquestion.R
import com.xh.checkquestion.other.presenter.impl.ShowImgPresenter
import com.xh.checkquestion.other.ui.IShowImgView
import com.xh.common.base.BaseActivity
import com.xh.common.widget.photoview.PhotoView
import com.xh.questiontype.utils.BitmapUtils
import com.xh.xhcore.common.util.XHStringUtil

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

/**
 * 放大题目中图片时的界面
 */
class ShowImgActivity : BaseActivity<IShowImgView, ShowImgPresenter>(), IShowImgView{


    override fun initPresenter(): ShowImgPresenter {
        return ShowImgPresenter()
    }

    override fun initView() {
        var imgStr = intent.getStringExtra("ImgStr")
        if (TextUtils.isEmpty(imgStr)) {
            finish()
            return
        }
        if (!imgStr.startsWith("http://") && !imgStr.startsWith("https://")) {
            // A missing file, an empty file and a read failure (null) all fall back to decoding
            // imgStr itself.
            val imgContentStr = readString(imgStr)
            if (XHStringUtil.isEmpty(imgContentStr)) {
                showQuestionImg(imgStr!!, true)
            } else {
                showQuestionImg(imgContentStr!!, true)
            }
        } else {
            showQuestionImg(imgStr, false)
        }
        findViewById<PhotoView>(R.id.activity_show_question_img_content_iv).setOnClickListener { finish() }
    }

    /**
     * 显示题目图片
     */
    private fun showQuestionImg(imgStr: String, isBase64Img: Boolean) {
        if (isBase64Img) {
            // For "data:image/png;base64,AAAA", base64Index is 15 and the payload starts at 22,
            // past "base64" and one separator. At least one payload character is required,
            // otherwise the screen finishes.
            val base64Index = imgStr.indexOf("base64", 0)
            if (imgStr.length < base64Index + 7 + 1) {
                finish()
                return
            }
            val imgcontent = imgStr.substring(base64Index + 6 + 1)
            val bitmap = BitmapUtils.convertBase64ToBitmap(imgcontent)
            findViewById<PhotoView>(R.id.activity_show_question_img_content_iv).setImageBitmap(bitmap)
        } else {
            Glide.with(this).load(imgStr).into(findViewById<PhotoView>(R.id.activity_show_question_img_content_iv))
        }
        // Posting runs setScale on a later pass of the message loop, after the current layout
        // work.
        findViewById<PhotoView>(R.id.activity_show_question_img_content_iv).post {
            findViewById<PhotoView>(R.id.activity_show_question_img_content_iv).setScale(1.5f)
        }
    }

    /**
     * 读取文件中的内容
     * @param filePath 文件路径(包括文件名称)
     * @return 文件内容，读取失败时返回 null
     */
    private fun readString(filePath: String): String? {

        // Returns "" for an empty path or a missing file. An exception is reported to CrashReport
        // and yields null.
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }

        try {
            //根据路径创建文件
            val file = File(filePath)
            if (!file.exists()) {
                return ""
            }
            //创建文件输入流对象
            val inputStream = FileInputStream(file)
            //定义字节数组,数组长度即为文件长度
            val buffer = ByteArray(inputStream.available())
            //将文件内容读入字节数组
            inputStream.read(buffer)
            inputStream.close()

            val charset = Charset.forName("UTF-8")
            return String(buffer, charset)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Throwable("从本地读取数据的时候出现异常"))
        }

        return null
    }

    override fun getColor(): Int {
        return R.color.color_white

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_show_question_img_new
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
}
