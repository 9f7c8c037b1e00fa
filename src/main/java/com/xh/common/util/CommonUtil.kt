/*
 * Stateless helpers for questions: picking parent and child contents out of a flat list, stripping
 * answer blocks and HTML from text, and moving a question's stem and result data to and from a
 * DataPacket. They also check upload results, cut or prefix path strings without touching the file
 * system, and launch the player. Result data sits in a SparseArray keyed 0..n-1.
 * createResultDataSparse and dataPacket2Question build it that way, and question2DataPacket reads
 * it back by the same keys.
 */
package com.xh.common.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray

import com.xh.checkquestion.bean.DataPacket
import com.xh.checkquestion.bean.ZipUploadFilesRes
import com.xh.common.base.XHApplication
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.format.QTMatchResult
import com.xh.questiontype.utils.QTUtils

import java.util.regex.Pattern

object CommonUtil {
    fun getParentQuestionContent(questionContentEntities: List<QTQuestionContent>?): QTQuestionContent? {
        if (questionContentEntities != null && questionContentEntities.size > 0) {
            for (questionContent in questionContentEntities) {
                // The parent is the first entry whose parentQuestionId is the string "0"; later
                // matches are ignored.
                if ("0" == questionContent.parentQuestionId) {
                    return questionContent
                }
            }
        }
        return null
    }

    fun getSonQuestionContents(questionContents: List<QTQuestionContent>?, sonIds: String): List<QTQuestionContent> {
        val sonQuestionContents = ArrayList<QTQuestionContent>()
        if (questionContents != null && questionContents.size > 0) {
            if (!TextUtils.isEmpty(sonIds)) {
                // Trailing empty pieces are dropped, so "3,1," gives ["3","1"]. The output follows
                // this id order, not the list order, and an id repeated in sonIds adds its content
                // twice.
                val sonArray = sonIds.split(",".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                for (son in sonArray) {
                    for (questionContent in questionContents) {
                        if (son == questionContent.questionId) {
                            sonQuestionContents.add(questionContent)
                        }
                    }
                }
            }
        }
        return sonQuestionContents
    }

    fun delHTMLTag(htmlStr: String): String {
        return QTUtils.delHTMLTag(ignoreAnswer(htmlStr))
    }

    fun getFirstLine(htmlStr: String?): String {
        if (htmlStr != null) {
            // "a<br/>b" gives "a". An empty string splits to nothing, so firstOrNull falls back to
            // "".
            val strs = htmlStr.split("<br".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            return strs.firstOrNull() ?: ""
        }
        return ""
    }

    private fun ignoreAnswer(rawData: String): String {
        var ignoreHtml = rawData
        var startIndex = getMatchIndex(ignoreHtml, "<answer>")
        var endIndex = getMatchIndex(ignoreHtml, "</answer>")
        val sb = StringBuilder()
        // Each pass keeps the text before the first "<answer>" and cuts through the end of the
        // next "</answer>". For example, "a<answer>x</answer>b" becomes "ab". If a closing tag
        // comes before the opening one, the loop stops and the rest is kept unchanged.
        while (startIndex.start >= 0 && endIndex.start > startIndex.start) {
            val html = ignoreHtml.substring(0, startIndex.start)
            sb.append(html)
            ignoreHtml = ignoreHtml.substring(endIndex.end)
            startIndex = getMatchIndex(ignoreHtml, "<answer>")
            endIndex = getMatchIndex(ignoreHtml, "</answer>")
        }
        sb.append(ignoreHtml)
        return sb.toString()
    }

    private fun getMatchIndex(rawData: String, compileStr: String): QTMatchResult {
        val entity = QTMatchResult()
        // Empty input returns the QTMatchResult untouched; only a found match sets start and end.
        if (TextUtils.isEmpty(rawData)) {
            return entity
        }
        val p = Pattern.compile(compileStr)
        val matcher = p.matcher(rawData)
        if (matcher.find()) {
            entity.start = matcher.start()
            entity.end = matcher.end()
        }
        return entity
    }

    /**
     * 获取试题的转入数据包
     */
    fun question2DataPacket(question: QTQuestion?): DataPacket {
        val dataPacket = DataPacket()
        if (question != null) {
            dataPacket.stemData = question.qtQuestionEntity.stemData
            val resultDataList = ArrayList<QTResultEntity>()
            val size = question.qtQuestionEntity.resultDataSparse.size()
            // Reads by key 0..size-1, not by index, so the keys must be contiguous from 0. A
            // missing key yields a fresh QTResultEntity.
            for (i in 0..size - 1) {
                resultDataList.add(question.qtQuestionEntity.resultDataSparse.get(i, QTResultEntity()))
            }
            dataPacket.resultDataList = resultDataList
        }
        return dataPacket
    }

    /**
     * 获取试题的转出数据包
     */
    fun dataPacket2Question(question: QTQuestion?, dataPacket: DataPacket?): QTQuestion? {
        // Mutates and returns the same question. A null resultDataList leaves an empty
        // SparseArray.
        if (question != null && dataPacket != null) {
            question.qtQuestionEntity.stemData = dataPacket.stemData
            val sparseArray = SparseArray<QTResultEntity>()
            var i = 0
            while (dataPacket.resultDataList != null && i < dataPacket.resultDataList.size) {
                sparseArray.put(i, dataPacket.resultDataList[i])
                i++
            }
            question.qtQuestionEntity.resultDataSparse = sparseArray
        }
        return question
    }



    /**
     * 根据题目内容，初始化结果
     */
    fun createResultDataSparse(question: QTQuestion?) {
        if (question == null) {
            return
        }
        // One result per answer file, each with an empty stuReply, replacing any existing results.
        val array = SparseArray<QTResultEntity>()
        val size = question.qtQuestionEntity.questionContent.answerFileList.size
        for (i in 0..size - 1) {
            val entity = QTResultEntity()
            entity.stuReply = ""
            array.put(i, entity)
        }
        question.qtQuestionEntity.resultDataSparse = array
    }

    fun isUploadSuccess(localPaths: List<String>?, uploadFilesRes: List<ZipUploadFilesRes>?): Boolean {
        // Only counts are compared, with no pairing of paths to responses. For example, 2
        // non-empty paths and 2 responses with non-empty urls pass.
        if (localPaths == null || uploadFilesRes == null || localPaths.size == 0
                || localPaths.size != uploadFilesRes.size) {
            return false
        }
        for (lastPath in localPaths) {
            if (TextUtils.isEmpty(lastPath)) {
                return false
            }
        }
        for (res in uploadFilesRes) {
            if (TextUtils.isEmpty(res.url)) {
                return false
            }
        }
        return true
    }

    fun getMd5FromPathUrlWithHw(pathUrl: String): String {
        if (TextUtils.isEmpty(pathUrl)) {
            return ""
        }
        // "a/b/c.zip" gives "c.zip"; a string with no "/" or ending in "/" gives "".
        val index = pathUrl.lastIndexOf("/")
        var fileMD5 = ""
        if (index >= 0) {
            fileMD5 = pathUrl.substring(index + 1)
        }
        return fileMD5
    }

    fun getCatalogPath(catalog: String): String {
        return XHApplication.getXHApplication().m + "-" + catalog
    }

    /**
     * 跳转播放界面
     */
    fun goCWPPlayer(context: Activity, path: String) {
        try {
            // Any failure to start the implicit action, such as no installed app handling it,
            // falls into the catch and shows a dialog instead.
            val intent = Intent("com.xuehai.cwpplayer")
            intent.putExtra("path", path)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            DialogUtil.showNoCallBackDialog(context, "找不到播放器应用！")
        }

    }
}
