/*
 * Loads one page of questions for a catalog, names each question's type, fetches the proof records
 * for those questions, marks repeats and hands the changed response to the view. The chain runs
 * getData, then queryQuestions, then repeatOperate, then mView.loadData, and any failed request
 * goes to loadFail instead. questionSpotCheckIds is a separate request whose id list goes to
 * notify. getTopics compares cached topic URLs with the server's and batch downloads only the
 * changed ones into an ACache store. setBookId should be called before a repeat check, because
 * bookId takes part in marking repeats.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context

import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.bean.TopicReqBean
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.ISpotListView
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.util.ACache
import com.xh.common.util.CommonUtil
import com.xh.questiontype.utils.QTStringUtils
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHLog

import java.io.File

class SpotListPresenter : XhBasePresenter<ISpotListView>() {

    /**
     * Compared with each proof's sourceBookId in repeatOperate; it stays empty until setBookId is
     * called.
     */
    private var bookId = ""
    private val mBaseModel = BaseModel()
    /**
     * Cleared at the start of every questionSpotCheckIds call and set only by a non-null success.
     */
    private var spots: List<String>? = null

    /**
     * Parallel to ids: the name at index i belongs to the type code ids[i]. Both are read from
     * resources on first use in getData and then reused.
     */
    private var qustions: Array<String>? = null
    private var ids: List<String>? = null

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    /**
     * A null success result is dropped silently, so neither notify nor loadFail is called.
     */
    fun questionSpotCheckIds(cid: String) {
        spots = null
        mBaseModel.questionSpotCheckIds(cid, object : XHRequestCallBack.HttpCallBack<List<String>>() {

            override fun success(ts: List<String>?) {
                if (null != ts) {
                    spots = ts
                    mView?.notify(spots!!)
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }
        })
    }


    /**
     * The returned Bean's questionIdList decides which beans in parse can be marked as repeats.
     * Those beans are changed in place and then passed to loadData.
     */
    fun repeatOperate(ids: List<String>, parse: QuestionResponse,
                      ts: ArrayList<QuestionProof>) {
        mBaseModel.repeatOperate(ids, object : XHRequestCallBack.HttpCallBack<Bean>() {

            override fun success(t: Bean) {
                val questionIdList = t.questionIdList
                // A null questionIdList is reported to the view as failure code 1.
                if (t.questionIdList != null) {
                    //设置该题是否是重复
                    parse.questionBeanList.forEach({ bean ->
                        bean.questionClientList.clear()
                        // Rebuilds each bean's client list from ts. A proof with the same
                        // questionId is added and its sourceBookId copied, and a proof whose
                        // parentQuestionId matches is added as a child. Example: bean q1 with
                        // proofs {q1, book B} and {q2, parent q1} ends with both. If several
                        // proofs share the questionId, the last one's sourceBookId wins.
                        ts.forEach { proof ->
                            if (proof.questionId == bean.questionId) {
                                bean.sourceBookId = proof.sourceBookId
                                //根据是否重复操作设置状态
                                if (-1 != questionIdList.indexOf(proof.questionId) && bookId != proof.sourceBookId) {
                                    // Only ever set to true here, never reset. Example: with
                                    // questionIdList [q1] and bookId A, a q1 proof from book B
                                    // marks the bean, while one from book A does not.
                                    bean.isRepeat = true
                                }
                                bean.questionClientList.add(proof)
                            } else if (proof.parentQuestionId == bean.questionId) {
                                bean.questionClientList.add(proof)
                            }
                        }
                    })
                    mView?.loadData(parse)
                } else {
                    mView?.loadFail(1, "题目列表为空", null, "")
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }
        })
    }

    /**
     * 获取题目
     */
    fun getData(userId: String, catalogId: String, orderType: Int, proofStatus: Int, page: Int) {
        // Entry point of the load chain. On success it goes on to queryQuestions and never calls
        // loadData itself.
        mBaseModel.getQuestions(userId, catalogId, orderType, proofStatus, page, object : XHRequestCallBack.HttpCallBack<QuestionResponse>() {

            override fun success(parse: QuestionResponse?) {
                // If the view is gone, the result is dropped and no follow-up requests are made.
                if (mView == null) return
                if (null == parse || null == parse.questionBeanList) {
                    mView?.loadFail(1, "没有题目", null, "")
                    return
                }
                val questionBeanList = parse.questionBeanList
                // Every question id in response order. It is used both for the proof lookup and
                // for the repeat check.
                val qids = ArrayList<String>()
                //循环设置题型
                questionBeanList.forEach({ bean ->
                    qids.add(bean.questionId)
                    //设置题型
                    if (null == bean.questionUserTypeName) {
                        // The type comes from the first client proof. An empty list throws here,
                        // and the catch leaves questionUserTypeName null and moves on to the next
                        // bean.
                        try {
                            val questionUserType = bean.questionClientList.get(0).questionUserType
                            if (null == qustions) {
                                // Needs mView to be a Context. If the cast throws, qustions stays
                                // null and the next bean tries again.
                                val activity = mView as Context
                                ids = activity.resources
                                        .getStringArray(R.array.qustion_ids).toList()
                                qustions = activity.resources
                                        .getStringArray(R.array.qustions)
                            }
                            // Example: type 3 is looked up as "3". If found at index 2, the name
                            // is qustions[2]. If not found, the name stays null.
                            val indexOf = ids!!.indexOf(questionUserType.toString())
                            if (-1 != indexOf) {
                                bean.questionUserTypeName = qustions!!.get(indexOf)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                // parse is passed on as the same object, so later steps change these beans.
                queryQuestions(parse, qids)
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }
        })
    }


    /**
     * A null proof list is reported as failure code 1. Otherwise everything goes to repeatOperate.
     */
    private fun queryQuestions(parse: QuestionResponse, qids: ArrayList<String>) {

        mBaseModel.queryQuestions(qids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {

            override fun success(ts: ArrayList<QuestionProof>?) {
                if (null == ts) {
                    mView?.loadFail(1, "题目列表为空", null, "")
                    return
                }
                repeatOperate(qids, parse, ts)
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }
        })
    }


    /**
     * Response body of the repeat check; questionIdList starts as an empty list.
     */
    class Bean {
        var questionIdList: List<String> = ArrayList<String>()
    }

    /**
     * Success reports nothing to the view; downloads and cache writes happen in the background.
     */
    fun getTopics(userId: String, catalogId: String) {
        mBaseModel.getTopics(userId, catalogId, 2, object : XHRequestCallBack.HttpCallBack<List<TopicReqBean>>() {

            override fun success(topicReqBeans: List<TopicReqBean>) {
                //对比上一次的URL，下载最新的TOPIC
                val urlList = ArrayList<String>()
                val toDownBeans = ArrayList<TopicReqBean>()
                // A topic is queued only when its cached URL, after QTStringUtils.replaceNull,
                // differs from its current infoUrl, so unchanged topics are not downloaded again.
                topicReqBeans.forEach({ bean ->
                    if (QTStringUtils.replaceNull(ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX + "-spot")
                            .getAsString(bean.questionId)) != bean.infoUrl) {
                        toDownBeans.add(bean)
                        urlList.add(bean.infoUrl)
                        if (QTUtils.IS_DEBUG)
                            XHLog.i("下载URL", bean.questionId + "=======" + bean.infoUrl)
                    }
                })
                // If no topic changed, no download request is made.
                if (QTUtils.isListEmpty(urlList)) return


                //批量下载Topic
                XHDownloadProxy
                        .createOkHttp()
                        .setBatchDownloadUrl(HttpUrl.BATCH_DOWNLOAD)
                        .setSavePath(XHApplication.getXHApplication().cacheDir.absolutePath)
                        .setUrls(*urlList.toTypedArray())
                        .setRequestJsonParams(null)
                        .setExchangeToMainThread(true)
                        .setCallback(object : XHRequestCallBack.XHDownloadCallBack() {

                            // For each queued topic, the URL is recorded so later calls skip it.
                            // The file is found by CommonUtil.getMd5FromPathUrlWithHw of its URL,
                            // its text is stored under the topic's catalog store keyed by
                            // questionId, and the file is deleted.
                            override fun success(savePath: String) {
                                toDownBeans.forEach { bean ->
                                    //保存TOPIC对应的URL
                                    ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX + "-spot")
                                            .put(bean.questionId, bean.infoUrl)

                                    //获取下载的文件的本地路径
                                    val filePathName = (savePath + File.separator +
                                            CommonUtil.getMd5FromPathUrlWithHw(bean.infoUrl))
                                    //读取文件
                                    val topicContent = XHFileUtil.readFile2String(filePathName, null)
                                    //保存topic内容
                                    ACache.get(XHApplication.getXHApplication(), CommonUtil.getCatalogPath(bean.catalogId) + "-spot").put(bean.questionId, topicContent)
                                    //删除下载的文件文件
                                    XHFileUtil.deleteFile(filePathName)
                                }

                            }

                            // Blanks the cached URL of every queued topic, so the next getTopics
                            // sees them as changed and downloads them again.
                            override fun failed(code: Int, errorMsg: String) {
                                toDownBeans.forEach { bean ->
                                    //清空TOPIC对应的URL
                                    ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX + "-spot")
                                            .put(bean.questionId, "")
                                }

                                if (QTUtils.IS_DEBUG)
                                    XHLog.e("下载URL", errorMsg)
                            }
                        }).request()
            }

            // A failed topic list only shows a toast; loadFail is not called.
            override fun failed(code: Int, msg: String) {
                mView?.showToast(msg)
                XHLog.e("下载URL", msg)
            }
        })
    }
}
