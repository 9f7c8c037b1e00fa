/*
 * Loads wrong-answer questions for a date range. getDefault sends the view a default range
 * covering the last 30 days. getData requests the list of wrong-question IDs, and queryQuestions
 * then fetches their details and builds one QuestionBean per ID before calling loadData. The
 * request field holds whichever call is in flight, so a new getData can cancel it. check counts
 * the beans whose proof result is not WAITING.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.EQuestionResponese
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.dao.IActivity
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.IErrorQuestionListView
import com.xh.common.constants.CodeConst
import com.xh.common.util.TimeUtil
import com.xh.common.widget.TimeCheckDialog
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy

class ErrorQuestionListPresenter : XhBasePresenter<IErrorQuestionListView>() {
    private val mBaseModel = BaseModel()
    /**
     * This holds the in-flight call from either stage. Each callback resets it to null, and
     * getData cancels it before starting a new one.
     */
    private var request: XHRequestOkHttpProxy? = null
    private var ids: List<String>? = null//本地题型 id 与题型名称对照，接口未返回题型名称时使用
    private var qustions: Array<String>? = null

    fun getDefault() {
        val end = TimeUtil.getCurrentDayStr()
        // The 1000L literal keeps the arithmetic in Long: 30 days is 2,592,000,000 ms, which is
        // more than Int's 2,147,483,647.
        val start = TimeUtil.millsToTimeStr(System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 30))
        val time = TimeCheckDialog.Time()
        time.start = start
        time.end = end
        //将默认时间范围（近30天）回传给页面
        if (null != mView) (mView as IActivity<TimeCheckDialog.Time>).back(time)
    }

    fun getData(lastid: String = "", start: String, end: String, stemContent: String = "") {
        // This cancels any call still running from an earlier getData, whether it is at the list
        // stage or the detail stage.
        request?.cancel()
        request = mBaseModel.errorManages(lastid, start, end, stemContent, object : XHRequestCallBack.HttpCallBack<EQuestionResponese>() {
            override fun success(parse: EQuestionResponese) {
                request = null
                // A fresh response carries over only the totals. Its questionBeanList is filled
                // later by queryQuestions.
                val qr = QuestionResponse()
                qr.totalCount = parse.totalCount
                qr.totalPage = parse.totalPage
                queryQuestions(qr, parse.questionIdList)
            }

            override fun failed(code: Int, msg: String) {
                request = null
                if (null != mView) mView!!.loadFail(code, msg, null, getBusinessErrorMsg())
            }

        })
    }

    private fun queryQuestions(parse: QuestionResponse, qids: ArrayList<String>) {
        // The detail call replaces the finished list call in request, so the next getData can
        // cancel it too.
        request = mBaseModel.queryQuestions(qids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {
            override fun success(data: ArrayList<QuestionProof>?) {
                request = null
                if (null == data) {
                    if (null != mView) mView!!.loadFail(1, "题目列表为空", null, "")
                    return
                }
                // The view is needed as a Context for the type-name arrays, so the method returns
                // here without reporting anything if the view is gone.
                if (null == mView) return
                //将 qids 对应的题目整理为大小题样式
                for (id in qids) {
                    // One bean is created per ID, in qids order, so the displayed order follows
                    // the wrong-question list.
                    val questionBean = QuestionBean()
                    questionBean.questionId = id
                    for (questionClient in data) {
                        // The main question is inserted at index 0, so it comes before its
                        // sub-questions even when data lists them first. For example, [A1(parent
                        // A), A] gives [A, A1].
                        if (questionClient.questionId == questionBean.questionId) {
                            val qustionUserType = questionClient.questionUserType
                            if ( null == qustions){//见CheckPresenter注释
                                ids = (mView as Context).getResources().getStringArray(R.array.qustion_ids).toList()
                                qustions = (mView as Context).getResources().getStringArray(R.array.qustions)
                            }
                            // Unlike CheckPresenter, the type here comes from the matching proof
                            // and there is no try/catch. A type not found in the table leaves the
                            // name null.
                            val indexOf = ids!!.indexOf(qustionUserType.toString())
                            if (-1 != indexOf){
                                questionBean.questionUserTypeName = qustions!![indexOf]
                            }
                            questionBean.questionClientList.add(0, questionClient)
                        } else if (questionClient.parentQuestionId == questionBean.questionId) {
                            questionBean.questionClientList.add(questionClient)
                        }
                    }
                    (parse.questionBeanList as ArrayList<QuestionBean>).add(questionBean)
                }
                if (null != mView) mView!!.loadData(parse)
            }

            override fun failed(code: Int, msg: String) {
                request = null
                if (null != mView) mView!!.loadFail(code, msg, null, getBusinessErrorMsg())
            }
        })
    }

    /**
     * 统计错题数量
     * 根据已经存在的proofResultType != 0 统计
     */
    fun check(datas: MutableList<QuestionBean>): Int {
        // Every bean whose proofResultType differs from CodeConst.ProofType.WAITING is counted; an
        // empty list gives 0.
        var i = 0
        for (bean in datas) {
            if (CodeConst.ProofType.WAITING != bean.proofResultType) i++
        }
        return i
    }

}
