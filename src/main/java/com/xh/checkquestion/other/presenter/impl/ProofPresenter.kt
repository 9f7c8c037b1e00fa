/*
 * Supplies the proof screen's question pages and keeps stored wait counts current. getData pages
 * questions for every catalog pair after a given question id and fills in missing user-type names
 * from two matching string-array resources. It then chains queryQuestions and repeatOperate, so
 * each question gets its proof records, child questions and repeat flag before loadData. A failure
 * at any stage goes to loadFail and ends the chain. checkData and getLocalsNum take the count of
 * questions no longer in WAITING off the stored wait counts, and checkData uses the Local rows
 * that getData caches in ls.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context

import com.xh.checkquestion.R
import com.xh.checkquestion.bean.BookIdAndCatalogIdPageRequest
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.Local
import com.xh.checkquestion.green.LocalService
import com.xh.checkquestion.green.CatalogService
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.presenter.IProofPresenter
import com.xh.checkquestion.other.ui.IProofView
import com.xh.common.constants.CodeConst
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack

class ProofPresenter : XhBasePresenter<IProofView>(), IProofPresenter {

    /**
     * model
     */
    private var mBaseModel: BaseModel = BaseModel()

    private var service:LocalService = DBUtil.getLocalService()

    private var catalog:CatalogService = DBUtil.getCatalogService()

    /**
     * Filled on first use by getData; until then checkData finds no rows to update.
     */
    private var ls:MutableList<Local> = arrayListOf()

    override fun checkData(list:List<QuestionBean>) {
        if(list.isEmpty()){
            return
        }
        // Counts non-WAITING questions per bookId, e.g. three questions of book A with one still
        // WAITING gives map[A] = 2.
        val map = HashMap<String,Int>()
        list.forEach {
            if(it.proofResultType != CodeConst.ProofType.WAITING) {
                map[it.bookId] = if (map[it.bookId] == null) {
                    1
                } else {
                    map[it.bookId]!! + 1
                }
            }
        }

        // Each Local with a count has userWaitProofCount reduced by that count and saved; the key
        // is removed so another Local with the same bookId is not reduced again.
        ls.forEach {
            val value = map[it.bookId]
            if(value != null){
                it.userWaitProofCount = it.userWaitProofCount - value.toInt()
                service.update(it)
                map.remove(it.bookId)
            }
        }
    }


    /**
     * Both resource arrays are read once, on first need, and matched by index: ids[i] names the
     * type whose label is qustions[i].
     */
    private var qustions:Array<String>? = null
    private var ids:List<String>? = null

    fun getData(id: String) {

        // Local rows are read only while ls is empty, normally on the first call.
        if(ls.isEmpty()){
            ls = service.locals
        }

        val request = BookIdAndCatalogIdPageRequest()
        // Requests a page for every stored catalog entry, starting after question id, PAGE_SIZE
        // items long.
        request.bookIdAndCatalogIdRequestList =catalog.all()
        request.userId = XhBaseApplication.getXhBaseApplication().m.toInt()
        request.lastQuestionId = id
        request.size = HttpUrl.PAGE_SIZE
        mBaseModel.queryByBookIdAndCatalogIdPage(request, object : XHRequestCallBack.HttpCallBack<QuestionResponse>() {
            override fun success(parse: QuestionResponse) {
                // If no view is attached, the response is dropped and no follow-up requests are
                // made.
                if (mView != null) {
                    val questionBeanList = parse.questionBeanList

                    val qids = ArrayList<String>()
                    questionBeanList.forEach {
                        qids.add(it.questionId)

                        // The type comes from the first client entry and is looked up in ids, e.g.
                        // type 3 at index 2 gives qustions[2]. Any exception, such as an empty
                        // client list, is printed and the name stays null.
                        if(it.questionUserTypeName== null) {
                            try {
                                val questionUserType = it.questionClientList[0].questionUserType
                                if(qustions == null){
                                    ids = (mView as Context).resources.getStringArray(R.array.qustion_ids).toList()
                                    qustions = (mView as Context).resources.getStringArray(R.array.qustions)
                                }
                                val indexOf = ids!!.indexOf(questionUserType.toString())
                                if(-1 != indexOf)
                                    it.questionUserTypeName = qustions!![indexOf]
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }
                    }

                    // qids keeps the server's order and is passed on again to repeatOperate.
                    queryQuestions(parse, qids)
                }
            }

            override fun failed(errorCode: Int, errorMsg: String) {
                mView?.loadFail(errorCode, errorMsg, "", businessErrorMsg)
            }
        })
    }

    private fun queryQuestions(parse: QuestionResponse, qids: ArrayList<String>) {
        mBaseModel.queryQuestions(qids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {
            override fun success(ts: ArrayList<QuestionProof>?) {
                // A null proof list ends the chain with failure code 1, so repeatOperate is not
                // called.
                if(ts == null){
                    mView?.loadFail(1,"题目列表为空","","")
                    return
                }
                else repeatOperate(qids, parse, ts)

            }

            override fun failed(errorCode: Int, errorMsg: String) {
                mView?.loadFail(errorCode, errorMsg, "", businessErrorMsg)
            }

        })
    }


   override fun getLocalsNum():Int = service.getToatl()

    /**
     * Stored total minus questions not in WAITING, e.g. 10 stored and 4 finished gives 6; an empty
     * list returns the total unchanged.
     */
    fun getLocalsNum(list:List<QuestionBean>):Int {
        val num = service.getToatl()
        if(list.isEmpty()){
            return num
        }
        var news = 0
        list.forEach {
            if(it.proofResultType != CodeConst.ProofType.WAITING){
                news++
            }
        }
        return num - news
    }

    fun repeatOperate(ids: List<String>, parse: QuestionResponse, ts: ArrayList<QuestionProof>) {
        mBaseModel.repeatOperate(ids, object : XHRequestCallBack.HttpCallBack<SpotListPresenter.Bean>() {
            override fun success(bean: SpotListPresenter.Bean) {
                val pol = bean.questionIdList


                // A null questionIdList is reported to the view as failure code 1.
                if(pol == null) {
                    mView?.loadFail(1,"重复题目列表为空","","")
                    return
                }

               //根据questionId 对ts 分组
                parse.questionBeanList.forEach { question ->

                    question.questionClientList.clear()

                    // The list cleared above was read earlier for the type name; it is now rebuilt
                    // from ts with the question's own proof and the proofs whose parent is this
                    // question.
                    ts.forEach{ proof ->

                        if(proof.questionId == question.questionId){
                            question.sourceBookId = proof.sourceBookId
                            //在重复列表中且来源书不同，标记为重复题
                            if(-1 != pol.indexOf(proof.questionId) && question.bookId != proof.sourceBookId){
                                question.isRepeat = true
                            }
                            question.questionClientList.add(proof)
                        }

                        // 添加子题目
                        else if(proof.parentQuestionId == question.questionId){
                            question.questionClientList.add(proof)
                        }
                    }
                }

               // Delivered even if ts matched nothing, in which case the questions keep empty
               // client lists.
               mView?.loadData(parse)
            }

            override fun failed(errorCode: Int, errorMsg: String) {
                mView?.loadFail(errorCode,errorMsg,"",businessErrorMsg)
            }
        })


    }

}
