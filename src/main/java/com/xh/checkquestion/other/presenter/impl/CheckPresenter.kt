/*
 * Loads one page of questions in two chained requests and hands the merged result to the view.
 * getData fetches the question list and fills in any missing type name from two parallel string
 * arrays. It then passes the collected question IDs to queryQuestions, which fetches the
 * QuestionProof entries and regroups them under each question. A failure at either stage goes to
 * loadFail. The two arrays are read from resources only once, on the first question that lacks a
 * name, and this requires the view to be a Context.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.presenter.ICheckPresenter
import com.xh.checkquestion.other.ui.ICheckView
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack

class CheckPresenter : XhBasePresenter<ICheckView>(), ICheckPresenter {
    /**
     * A single model instance serves both the list request and the detail request.
     */
    private val mBaseModel = BaseModel()
    private var ids:List<String>? = null//本地题型 id 与题型名称对照，接口未返回题型名称时使用
    /**
     * Parallel to ids: the name at index i belongs to the ID at ids[i]. Both stay null until a
     * question without a name appears.
     */
    private var qustions:Array<String>? = null

    /**
     * The filter arguments go unchanged to getQuestions, and the result arrives asynchronously
     * through the callback.
     */
    fun getData(userId: String, catalogId: String, orderType: Int, proofStatus: Int, page: Int) {
        mBaseModel.getQuestions(userId, catalogId, orderType, proofStatus, page, object : XHRequestCallBack.HttpCallBack<QuestionResponse>() {
            override fun success(parse: QuestionResponse?) {
                // If the view has gone by the time the response arrives, the response is dropped
                // and the detail request is never sent.
                if (null != mView) {
                    val questionBeanList = parse?.questionBeanList
                    if (null == questionBeanList) {
                        // A null list is reported as code 1. An empty list is not: it goes on to
                        // queryQuestions with no IDs.
                        if (null != mView) mView!!.loadFail(1, "没有题目", null, "")
                        return
                    }
                    val list = ArrayList<String>()
                    for (bean in questionBeanList) {
                        list.add(bean.questionId)//用于查询大题、小题信息
                        if (null == bean.questionUserTypeName){//保护处理
                            try {
                                // Only the first client's type is used. With an empty
                                // questionClientList, the [0] access throws, the catch below
                                // swallows it, and the name stays null.
                                val qustionUserType = bean.questionClientList[0].questionUserType
                                // Both arrays are loaded together, so ids is non-null whenever
                                // qustions is.
                                if ( null == qustions){
                                    ids = (mView as Context).getResources().getStringArray(R.array.qustion_ids).toList()
                                    qustions = (mView as Context).getResources().getStringArray(R.array.qustions)
                                }
                                // The type is matched by its string form. For example, type 3
                                // finds "3" in qustion_ids, and that index selects the name.
                                val indexOf = ids!!.indexOf(qustionUserType.toString())
                                // If the type is not in the local table, questionUserTypeName
                                // stays null.
                                if (-1 != indexOf){
                                    bean.questionUserTypeName = qustions!![indexOf]
                                }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    // parse cannot be null here, because questionBeanList was read from it and
                    // found non-null.
                    queryQuestions(parse!!, list)
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, getBusinessErrorMsg())
            }

        })
    }

    /**
     * The beans in parse are changed in place and the same response object is passed to loadData.
     */
    private fun queryQuestions(parse: QuestionResponse, ids: ArrayList<String>) {
        mBaseModel.queryQuestions(ids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {
            override fun success(data: ArrayList<QuestionProof>?) {
                if (null == data) {
                    if (null != mView) mView!!.loadFail(1, "题目列表为空", null, "")
                    return
                }
                for (bean in parse.questionBeanList) {
                    // The clients from the first response are discarded. Each bean receives, in
                    // the order of data, the proof whose questionId equals its own and every proof
                    // whose parentQuestionId does. For example, bean "A" with data [A, A1(parent
                    // A), B] gets [A, A1].
                    bean.questionClientList.clear()
                    // Every proof is scanned for every bean, so the cost grows with beans ×
                    // proofs.
                    for (questionClient in data) {
                        if (questionClient.questionId == bean.questionId || questionClient.parentQuestionId == bean.questionId) {
                            bean.questionClientList.add(questionClient)
                        }
                    }
                }
                // The beans are rebuilt even when the view is gone; only the delivery checks for
                // it.
                if (null != mView) mView!!.loadData(parse)
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, getBusinessErrorMsg())
            }
        })
    }
}
