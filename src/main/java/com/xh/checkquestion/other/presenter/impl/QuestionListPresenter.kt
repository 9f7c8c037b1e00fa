/*
 * Loads a page of questions for a catalog and enriches it in three chained requests before the
 * view receives it. getData fetches the list and fills in missing type names from two resource
 * arrays, queryQuestions fetches proof records for the collected ids, and repeatOperate asks which
 * ids are repeats and regroups the proofs under each question. Each stage starts only from the
 * previous stage's success callback, and a failure or empty result ends the chain with loadFail.
 * Separately, getCatalogWaitCount pushes a count to the view and getTopics refreshes cached topic
 * content through a batch download. setBookId should be called before the chain reaches
 * repeatOperate, since the repeat flag compares against bookId.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.bean.TopicReqBean
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.IQuestionListView
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.util.ACache
import com.xh.common.util.CommonUtil
import com.xh.questiontype.utils.QTStringUtils
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.XHRequestCallBack.HttpCallBack
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHLog

import java.io.File

class QuestionListPresenter : XhBasePresenter<IQuestionListView>() {
    /**
     * Every network request in this presenter goes through this one model instance.
     */
    private val mBaseModel: BaseModel = BaseModel()
    /**
     * ids and qustions are parallel arrays loaded from resources on first use and kept for the
     * presenter's lifetime; a position in ids selects the name at the same position in qustions.
     */
    private var ids: List<String>? = null
    private var qustions: Array<String>? = null
    /**
     * Stays empty until setBookId is called; repeatOperate marks a question as a repeat only when
     * its proof's sourceBookId differs from this value.
     */
    private var bookId: String = ""

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    fun getData(userId: String, catalogId: String, orderType: Int, proofStatus: Int, page: Int) {
        mBaseModel.getQuestions(userId, catalogId, orderType, proofStatus, page, object : HttpCallBack<QuestionResponse>() {
            override fun success(parse: QuestionResponse?) {
                if (mView != null) {
                    // A null response or null list stops the chain here with code 1, so
                    // queryQuestions never runs.
                    if (parse == null || parse.questionBeanList == null) {
                        if (mView != null) {
                            mView!!.loadFail(1, "没有题目", null, "")
                        }
                        return
                    }
                    val questionBeanList = parse.questionBeanList
                    // Ids are collected in response order and become the request for
                    // queryQuestions and then repeatOperate.
                    val qids = ArrayList<String>()
                    for (questionBean in questionBeanList!!) {
                        qids.add(questionBean.questionId)
                        // Only questions that arrive without a type name are filled in; names the
                        // server already sent are kept.
                        if (questionBean.questionUserTypeName == null) {
                            try {
                                // The type comes from the first client entry; an empty list, a
                                // missing array or a view that is not a Context throws, is caught
                                // below, and leaves that question's name unset while the loop
                                // continues.
                                val questionProof = questionBean.questionClientList[0]
                                val questionUserType = questionProof.questionUserType
                                if (qustions == null) {
                                    ids = (mView as Context).resources.getStringArray(R.array.qustion_ids).asList()
                                    qustions = (mView as Context).resources.getStringArray(R.array.qustions)
                                }
                                // For example, if questionUserType is 3 and "3" is at position 2
                                // of ids, the name becomes qustions[2]; an unmatched type leaves
                                // the name null.
                                val index = ids!!.indexOf(questionUserType.toString())
                                if (-1 != index) {
                                    questionBean.questionUserTypeName = qustions!![index]
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                    // This runs even when the list is empty, so an empty page still goes through
                    // the later requests.
                    queryQuestions(parse, qids)
                }
            }

            override fun failed(code: Int, msg: String) {
                if (mView != null) {
                    mView!!.loadFail(code, msg, null, businessErrorMsg)
                }
            }
        })
    }

    private fun queryQuestions(parse: QuestionResponse, qids: ArrayList<String>) {
        mBaseModel.queryQuestions(qids, object : HttpCallBack<ArrayList<QuestionProof>>() {
            override fun success(questionProofs: ArrayList<QuestionProof>?) {
                // A null proof list ends the chain with code 1, and the view never receives the
                // questions from getData.
                if (questionProofs == null) {
                    if (mView != null) {
                        mView!!.loadFail(1, "题目列表为空", null, "")
                    }
                    return
                }
                repeatOperate(qids, parse, questionProofs)
            }

            override fun failed(code: Int, msg: String) {
                if (mView != null) {
                    mView!!.loadFail(code, msg, null, businessErrorMsg)
                }
            }

        })
    }

    /**
     * Rebuilds each question's client list from ts. It takes proofs with the same questionId and
     * proofs whose parentQuestionId points to it. If the result has a null id list, the view is
     * told of a failure through loadFail.
     */
    fun repeatOperate(ids: List<String>, parse: QuestionResponse, ts: ArrayList<QuestionProof>) {
        // The server returns the ids it considers repeats; the proofs in ts are matched only after
        // this call succeeds, so the view gets data only once all three requests have succeeded.
        mBaseModel.repeatOperate(ids, object : HttpCallBack<SpotListPresenter.Bean>() {
            override fun success(result: SpotListPresenter.Bean) {
                val ids = result.questionIdList
                if (ids != null) {
                    // Each question's client list is cleared and refilled by scanning every proof,
                    // so the work grows with questions times proofs. A proof matching neither
                    // condition is dropped.
                    for (questionBean in parse.questionBeanList!!) {
                        questionBean.questionClientList!!.clear()
                        for (questionProof in ts) {
                            if (questionProof.questionId == questionBean.questionId) {
                                questionBean.sourceBookId = questionProof.sourceBookId
                                // Example: with bookId "A", a proof for a listed id whose
                                // sourceBookId is "B" sets isRepeat, but one whose sourceBookId is
                                // "A" does not. The flag is never reset to false here.
                                if (-1 != ids.indexOf(questionProof.questionId) && bookId != questionProof.sourceBookId) {
                                    questionBean.isRepeat = true
                                }
                                questionBean.questionClientList!!.add(questionProof)
                            } else if (questionProof.parentQuestionId == questionBean.questionId) {
                                questionBean.questionClientList!!.add(questionProof)
                            }
                        }
                    }
                    if (mView != null) {
                        mView!!.loadData(parse)
                    }
                } else if (mView != null) {
                    mView!!.loadFail(1, "题目列表为空", null, "")
                }
            }

            override fun failed(code: Int, msg: String) {
                if (mView != null) {
                    mView!!.loadFail(code, msg, null, businessErrorMsg)
                }
            }
        })
    }

    fun getCatalogWaitCount(userId: String, catalogId: String) {
        mBaseModel.getCatalogWaitCount(userId, catalogId, object : HttpCallBack<String>() {
            override fun success(result: String) {
                try {
                    // The body is parsed as a JSON object and its "count" read as an int; a
                    // missing or non-numeric field throws, is caught, and leaves the view
                    // unchanged.
                    var jo = Gson().fromJson(result, JsonObject::class.java)
                    var errorNum = jo.get("count").asInt
                    if (mView != null) {
                        mView!!.updateWaitCountView(errorNum)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Failures are ignored, so the displayed count simply keeps its previous value.
            override fun failed(code: Int, msg: String) {

            }
        })
    }

    fun getTopics(userId: String, catalogId: String) {
        mBaseModel.getTopics(userId, catalogId, 1, object : HttpCallBack<List<TopicReqBean>>() {
            override fun success(beanList: List<TopicReqBean>) {
                var noRequestQuestion = ArrayList<TopicReqBean>();
                var urls = ArrayList<String>()
                for (b in beanList) {
                    // The topic cache maps each questionId to the infoUrl whose content was last
                    // stored.
                    var url = ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX).getAsString(b.questionId)

                    // A topic is downloaded again when its cached url is missing or differs from
                    // the current infoUrl; a missing entry goes through replaceNull before the
                    // comparison.
                    if (QTStringUtils.replaceNull(url) != b.infoUrl) {
                        noRequestQuestion.add(b)
                        urls.add(b.infoUrl)
                        if (QTUtils.IS_DEBUG) {
                            XHLog.i("下载URL", "${b.questionId}=======${b.infoUrl}")
                        }
                    }
                }

                // Nothing to download when every topic is already up to date.
                if (QTUtils.isListEmpty(urls)) {
                    return
                }
                // All pending urls go in one batch request saved to the app cache directory, with
                // callbacks delivered on the main thread.
                XHDownloadProxy.createOkHttp().setBatchDownloadUrl(HttpUrl.BATCH_DOWNLOAD).setSavePath(XHApplication.getXHApplication().cacheDir.absolutePath).setUrls(urls.toTypedArray()).setRequestJsonParams(null).setExchangeToMainThread(true).setCallback(object : XHRequestCallBack.XHDownloadCallBack() {
                    override fun success(savePath: String) {
                        for (b in noRequestQuestion) {
                            // The url is recorded first, then the downloaded file, named from an
                            // md5 of the url, is read and its text stored under the catalog's
                            // cache keyed by questionId.
                            ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX).put(b.questionId, b.infoUrl)
                            var path = savePath + File.separator + CommonUtil.getMd5FromPathUrlWithHw(b.infoUrl)
                            var info = XHFileUtil.readFile2String(path, null)
                            ACache.get(XHApplication.getXHApplication(), CommonUtil.getCatalogPath(b.catalogId)).put(b.questionId, info);
                            //绑定到ACache
                            //删除磁盘下缓存的文件
                            XHFileUtil.deleteFile(path)
                        }
                    }

                    override fun failed(code: Int, errorMsg: String) {
                        for (b in noRequestQuestion) {
                            // Storing an empty value differs from any non-empty infoUrl, so these
                            // topics are requested again on the next call.
                            ACache.get(XHApplication.getXHApplication(), CodeConst.TOPIC_SUFFIX).put(b.questionId, "")
                        }
                        if (QTUtils.IS_DEBUG) {
                            XHLog.e("下载URL", errorMsg)
                        }
                    }

                }).request()
            }

            // Only a failure of the topic list request is shown to the user; download failures are
            // only logged.
            override fun failed(code: Int, msg: String) {
                if (mView != null)
                    mView!!.showToast(msg)
                XHLog.e("下载URL", msg)
            }
        })

    }
}
