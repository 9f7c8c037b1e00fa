/*
 * Presenter that sits between an IShowQuestionView and BaseModel. It submits proof and spot-check
 * results, uploads the handwriting cached for the view's questions, loads pages of questions,
 * marks repeated questions, and downloads media for playback. Each getData overload fetches
 * question ids first. The first two then go through queryQuestions and repeatOperate, and the
 * third goes through queryQuestions2; both paths end in loadData or loadFail. The fields qustions
 * and ids are shared by both paths and are filled lazily from resources. The bookId field must be
 * set through setBookId before repeatOperate runs, because it is the fallback book for questions
 * that have no bookId of their own.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.BookIdAndCatalogIdPageRequest
import com.xh.checkquestion.bean.EQuestionResponese
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.bean.TopicReqBean
import com.xh.checkquestion.bean.ZipUploadFilesRes
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.IShowQuestionView
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.util.ACache
import com.xh.common.util.CommonUtil
import com.xh.common.util.TimeUtil
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.upload.XHUploadProxy
import com.xh.xhcore.common.util.XHFileUtil
import com.xh.xhcore.common.util.XHLog

import java.io.File
import java.util.ArrayList

class ShowQuestionPresenter: XhBasePresenter<IShowQuestionView>() {

    private val mBaseModel = BaseModel()
    /**
     * Display names for question user types, read lazily from R.array.qustions. They are matched
     * by index with ids, so the two arrays must have the same order and length.
     */
    private var qustions: Array<String>? = null
    /**
     * Type codes read from R.array.qustion_ids. The position of a code in this list picks its name
     * in qustions.
     */
    private var ids: List<String>? = null
    /**
     * The errorManages search that is currently running, if any. A new search cancels it, so only
     * the latest search reaches the view.
     */
    private var request: XHRequestOkHttpProxy? = null
    /**
     * Catalog service from DBUtil; its all() result becomes the book and catalog list for the
     * cursor-paged query.
     */
    private var catalog = DBUtil.getCatalogService()
    /**
     * Fallback book used in repeatOperate when a question's own bookId is empty.
     */
    private var bookId = ""

    fun setBookId(bookId : String) {
        this.bookId = bookId
    }

    /**
     * Shows progress and starts uploading the cached handwriting for the view's questionIds from
     * the proof cache (spotCheck false). It then submits the proof result without waiting for the
     * upload to finish. On success it hides progress and reports a status to the view together
     * with the caller's tag.
     */
    fun submitProofResult(bookId: String, catalogId: String, questionId: String, userId: String, proofResultType: Int, wrongReasonType: String, proofSource : Int,tag : Int) {
        mView?.run {
            showProgress()
            uploadFiles(userId, catalogId, questionIds, false)
        }
        mBaseModel.submitProofResult(bookId, catalogId, questionId, userId, proofResultType, wrongReasonType,proofSource.toString(), object : XHRequestCallBack.HttpCallBack<String>() {
            override fun success(parse: String) {
                mView?.run {
                    hideProgress()
                    // Only resultType is read, so the raw body is parsed as a JsonObject. A
                    // resultType of 2 reports NO_CANCEL whatever proofResultType was sent; any
                    // other value echoes proofResultType.
                    val jsonObject = Gson().fromJson<JsonObject>(parse, JsonObject::class.java)
                    var element = jsonObject.get("resultType")
                    if(element.asInt == 2){
                        updateProofStatusView(CodeConst.ProofType.NO_CANCEL,wrongReasonType,tag)
                    }else{
                        updateProofStatusView(proofResultType, wrongReasonType,tag)
                    }
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }
        })
    }

    /**
     * 抽查通过
     */
    fun updateQuestionSpotCheck(bookId: String,catalogId: String,questionId: String,userId: String,tag : Int){
        // Passing true makes uploadFiles read the "-spot" cache, so spot-check strokes are kept
        // apart from proof strokes.
        mView?.run {
            showProgress()
            uploadFiles(userId, catalogId, questionIds, true)
        }
        // The request sets spotCheckStatus to 1 (passed). userId.toLong() throws
        // NumberFormatException for a non-numeric id before anything is sent.
        mBaseModel.updateQuestionSpotCheck(
            BaseModel.QuestionSpotCheckRequest().apply {
                this.bookId = bookId
                this.catalogId = catalogId
                this.questionId = questionId
                this.userId = userId.toLong()
                spotCheckStatus = 1
            }, object : XHRequestCallBack.HttpCallBack<String>(){
                override fun success(t: String?) {
                    mView?.run {
                        hideProgress()
                        // The view records the question id first, then shows the PASS status.
                        addId(questionId)
                        updateProofStatusView(CodeConst.ProofType.PASS, "",tag)
                    }
                }

                override fun failed(code: Int, msg: String) {
                    mView?.loadFail(code, msg, null, businessErrorMsg)
                }
            })
    }

    /**
     * Writes each question's cached strokes to a temporary file and uploads all of them in one
     * ZIP_UPLOAD call. It then saves each returned URL locally and sends it to the server through
     * saveStrokeUrl. The whole process only logs its outcome and never reports to the view.
     */
    private fun uploadFiles(userId: String, catalogId: String, questionIds: List<String>, spotCheck: Boolean) {
        // 将缓存的笔迹数据写入本地文件


        // 上传到服务器并将文件URL和对应的题目ID保存到服务器

        val files = ArrayList<String>()
        val ids = ArrayList<String>()
        // The cache directory key is the catalog path plus "-spot" for spot checks. For example, a
        // path P gives P for proofs and P-spot for spot checks.
        for (i in 0..questionIds.size - 1) {
            val questionId = questionIds.get(i)
            val cache = ACache.get(XHApplication.getXHApplication(), CommonUtil.getCatalogPath(catalogId)+(if(spotCheck) "-spot" else ""))
            val inputStream = cache.getAsString(questionId)
            // Questions with no cached strokes are skipped. files and ids are always appended
            // together, so they stay aligned by index.
            if (!TextUtils.isEmpty(inputStream)) {
                val file = File(XHApplication.getXHApplication().cacheDir.toString() + File.separator + questionId)
                XHFileUtil.writeFileFromString(file, inputStream, false)
                files .add(file.absolutePath)
                ids.add (questionId)
            }
        }
        // With nothing cached, no upload request is made.
        if (files.size > 0){
            // Results come back on the main thread. They are stored under the extra path
            // "handwrite" followed by the current day string with its dashes removed.
            XHUploadProxy.createOkHttp().setUrl(HttpUrl.ZIP_UPLOAD)
                    .setLocalPaths(files.toTypedArray())
                    .setRequestJsonParams("{\"timeout\":30000}")
                    .setExchangeToMainThread(true)
                    .setAliyunExtraPath(mutableListOf("handwrite", TimeUtil.getCurrentDayStr().replace("-","")))
                    .setCallback(object : XHRequestCallBack.XHUploadCallBack() {
                        override fun success(id: Int, jsonParam: String) {
                            // An empty response counts as success, but no URLs are saved and
                            // saveStrokeUrl is not called.
                            if (TextUtils.isEmpty(jsonParam)) {
                                if (QTUtils.IS_DEBUG)
                                    XHLog.e("TAG","上传成功")
                                return
                            }
                            try {
                                // The response is parsed into a list of ZipUploadFilesRes.
                                var resFiles = Gson().fromJson<List<ZipUploadFilesRes>>(jsonParam, object : TypeToken<List<ZipUploadFilesRes>>() {
                                }.type)
                                // Only when CommonUtil.isUploadSuccess accepts both lists are the
                                // URLs used; otherwise the debug log reports an empty URL.
                                if (CommonUtil.isUploadSuccess(files,resFiles)) {
                                    val topicReqBeanList = ArrayList<TopicReqBean>()
                                    // resFiles is read by the same index as ids and files, so the
                                    // server's results must come back in upload order.
                                    for (i0 in 0..ids.size - 1) {

                                        val bean = TopicReqBean()
                                        val url = resFiles.get(i0).url
                                        val questionId = ids.get(i0)
                                        bean.questionId = questionId
                                        // userId.toInt() throws on a non-numeric id; the catch
                                        // below then stops the loop.
                                        bean.userId = userId.toInt()
                                        bean.infoUrl = url
                                        bean.catalogId = catalogId
                                        // Type 2 marks spot-check strokes and type 1 marks proof
                                        // strokes, matching the spotCheck flag used for the cache
                                        // keys.
                                        bean.type = if(spotCheck) 2 else 1



                                        topicReqBeanList.add(bean)

                                        if (QTUtils.IS_DEBUG)
                                            XHLog.e("TAG", questionId + "==========" + url)
                                        // 将文件URL保存到本地
                                        ACache.get(XHApplication.getXHApplication(),CodeConst.TOPIC_SUFFIX+(if(spotCheck) "-spot" else "")).put(questionId, url)
                                        // The temporary stroke file is deleted only after its URL
                                        // has been cached, so files that failed before this point
                                        // stay in cacheDir.
                                        XHFileUtil.deleteFile(files.get(i0))
                                    }

                                    // 将笔迹图片URL上传至服务器
                                    mBaseModel.saveStrokeUrl(topicReqBeanList, object : XHRequestCallBack.HttpCallBack<String>() {
                                        // Success and failure of saveStrokeUrl are only logged in
                                        // debug builds.
                                        override fun success(parse: String) {
                                            if (QTUtils.IS_DEBUG)
                                                XHLog.e("TAG","笔迹URL上传完成")
                                        }

                                        override fun failed(code: Int, msg: String) {
                                            if (QTUtils.IS_DEBUG)
                                                XHLog.e("TAG",msg)
                                        }
                                    })



                                } else {
                                    if (QTUtils.IS_DEBUG)
                                        XHLog.e("TAG","文件服务:文件上传失败！返回的结果中有空的URL！")
                                }
                            } catch (e: Exception) {
                                // Parse, index and conversion errors are printed and go no
                                // further, so URLs already cached in this loop stay cached.
                                e.printStackTrace()
                            }

                        }

                        // An upload failure is only logged in debug builds, and the temporary
                        // files stay in cacheDir.
                        override fun failed(i: Int, s: String) {
                            if (QTUtils.IS_DEBUG)
                                XHLog.e("TAG","上传失败")
                        }
                    }).request()
        }
    }

    /**
     * Removes a proof result; on success the view shows the WAITING status for the given tag.
     */
    fun deleteProofResult(questionId: String, userId: String,tag: Int) {
        mView?.showProgress()
        mBaseModel.deleteProofResult(questionId, userId, object : XHRequestCallBack.HttpCallBack<Any>() {
            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }

            override fun success(parse: Any?) {
                mView?.run {
                    hideProgress()
                    updateProofStatusView(CodeConst.ProofType.WAITING, "",tag)
                }
            }

        })
    }

    /**
     * Loads one page of a catalog's questions by page number. It collects their ids in response
     * order and hands them to queryQuestions; on failure it shows a toast instead of calling
     * loadFail.
     */
    fun getData(userId: String, catalogId: String, orderType: Int, proofStatus: Int, page: Int) {
        mBaseModel.getQuestions(userId, catalogId, orderType, proofStatus, page, object : XHRequestCallBack.HttpCallBack<QuestionResponse>() {
            override fun success(parse: QuestionResponse) {
                // If the view has detached, the response is dropped.
                mView?.let {
                    val qids = arrayListOf<String>()
                    parse.questionBeanList.forEach {
                        qids.add(it.questionId)
                    }
                    queryQuestions(parse,qids)
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.showToast(msg)
            }

        })
    }

    /**
     * Cursor-paged load across every catalog stored in the database. It returns up to PAGE_SIZE
     * questions after lastQuestionId, for the user id taken from the application's m value as an
     * Int.
     */
    fun getData(id: String) {
        mBaseModel.queryByBookIdAndCatalogIdPage(BookIdAndCatalogIdPageRequest().run {
            bookIdAndCatalogIdRequestList = catalog.all()
            userId = XhBaseApplication.getXhBaseApplication().m.toInt()
            lastQuestionId = id
            size = HttpUrl.PAGE_SIZE
            return@run this
        },object : XHRequestCallBack.HttpCallBack<QuestionResponse>(){
            override fun success(parse: QuestionResponse) {
                mView?.let {
                    parse.questionBeanList.run {
                        val qids = arrayListOf<String>()
                        forEach {
                            qids.add(it.questionId)
                            // A type name is filled in only when it is missing, using the type of
                            // the first client entry. For example, if code 3 is at index 2 of
                            // qustion_ids, the name becomes qustions[2].
                            if (it.questionUserTypeName == null) {
                                try {
                                    val questionUserType = it.questionClientList.get(0).getQuestionUserType()
                                    if (null == qustions) {

                                        // This cast requires the view to be a Context, since the
                                        // arrays are read from its resources.
                                        ids = (mView as Context).resources.getStringArray(R.array.qustion_ids).toMutableList()
                                        qustions = (mView as Context).resources.getStringArray(R.array.qustions)
                                    }
                                    val indexOf = ids!!.indexOf(questionUserType.toString())
                                    if (-1 != indexOf) {
                                        it.questionUserTypeName = qustions!![indexOf]
                                    }
                                } catch (e: Exception) {
                                    // An empty client list or a failed cast lands here, and that
                                    // question keeps a null type name.
                                    e.printStackTrace()
                                }
                            }
                        }
                        queryQuestions(parse,qids)
                    }
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", businessErrorMsg)
            }

        })
    }

    /**
     * Fetches the proof records for qids. A non-null list goes on to repeatOperate; a null list
     * sends loadFail with code 1.
     */
    private fun queryQuestions(parse: QuestionResponse, qids: ArrayList<String>) {
        mBaseModel.queryQuestions(qids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {
            override fun success(ts: ArrayList<QuestionProof>?) {
                ts?.let {
                    repeatOperate(qids, parse, ts)
                    return
                }
                mView?.loadFail(1, "题目列表为空", "", "")
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", businessErrorMsg)
            }

        })
    }

    /**
     * Response body of repeatOperate: the ids the server flags in questionIdList.
     */
    class Bean {
        var questionIdList: List<String> = arrayListOf<String>()
    }

    /**
     * Sends ids to the server and merges the returned flags and the proof list ts into
     * parse.questionBeanList before calling loadData.
     */
    fun repeatOperate(ids: List<String>, parse: QuestionResponse, ts: ArrayList<QuestionProof>) {
        mBaseModel.repeatOperate(ids, object : XHRequestCallBack.HttpCallBack<Bean>() {
            // Rebuilds each question's client list from ts: its own proof plus proofs whose
            // parentQuestionId points to it. If questionIdList is null, the view gets loadFail.
            override fun success(t: Bean) {
                // Recomputed for every matching proof, so the value from one question does not
                // carry over to the next.
                var repeat = false
                val questionIdList = t.questionIdList
                if (t.questionIdList != null) {
                    parse.questionBeanList.forEach {
                        // Clearing first means that processing the same beans again does not
                        // duplicate proofs.
                        it.questionClientList.clear()
                        ts.forEach { proof ->
                            if (proof.questionId == it.questionId) {
                                it.sourceBookId = proof.sourceBookId
                                // True when the question's bookId differs from the proof's source
                                // book, or when it is empty and the presenter's bookId differs
                                // instead.
                                repeat = if (it.bookId.length == 0) bookId != proof.sourceBookId else it.bookId != proof.sourceBookId

                                // For example, a question with bookId "" while the presenter's
                                // bookId is "A", a proof from source "B", and an id the server
                                // flagged gives isRepeat true. If the id was not flagged, isRepeat
                                // stays unchanged.
                                if (-1 != questionIdList.indexOf(proof.questionId) && repeat) {
                                    it.isRepeat = true
                                }
                                // The question's own proof and any child proofs (matched by
                                // parentQuestionId) are appended in ts order.
                                it.questionClientList.add(proof)
                            } else if (proof.parentQuestionId == it.questionId) {
                                it.questionClientList.add(proof)
                            }
                        }
                    }
                    mView?.loadData(parse.questionBeanList)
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
     * Error-management search over a start/end range and optional stem text, paged by lastid. Any
     * search still running is cancelled first.
     */
    fun getData(lastid: String = "",start: String,end: String,stemContent: String = "") {
        request?.let {
            it.cancel()
        }
        request = mBaseModel.errorManages(lastid,start,end,stemContent,object : XHRequestCallBack.HttpCallBack<EQuestionResponese>() {
            override fun success(parse: EQuestionResponese) {
                // request is cleared on both success and failure, so a later cancel never targets
                // a finished call.
                request = null
                parse.run {
                    // A new response carries only the totals; its question beans are built in
                    // queryQuestions2 from questionIdList.
                    val response = QuestionResponse()
                    response.totalCount = totalCount
                    response.totalPage = totalPage
                    queryQuestions2(response, parse.questionIdList)
                }
            }

            override fun failed(code: Int, msg: String) {
                request = null
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }

        })
    }

    /**
     * Builds one QuestionBean per id, in qids order, from the fetched proofs. The bean's own proof
     * is inserted at index 0 and child proofs are appended after it.
     */
    private fun queryQuestions2(parse: QuestionResponse, qids: ArrayList<String>) {
        mBaseModel.queryQuestions(qids, object : XHRequestCallBack.HttpCallBack<ArrayList<QuestionProof>>() {

            override fun success(ts: ArrayList<QuestionProof>?) {
                if (ts == null) {
                    mView?.loadFail(1,"题目列表为空",null,"")
                    return
                }
                // If the view has detached, nothing is built.
                mView ?: return
                ts.run {
                    qids.forEach { qid ->
                        val bean = QuestionBean()
                        bean.questionId = qid
                        forEach {
                            if (it.questionId == bean.questionId) {
                                val questionUserType = it.questionUserType
                                if (null == qustions) {
                                    ids = (mView as Context).resources.getStringArray(R.array.qustion_ids).toMutableList()
                                    qustions = (mView as Context).resources.getStringArray(R.array.qustions)
                                }
                                // Same index lookup as in getData(id): the position of the type
                                // code in ids picks the name in qustions.
                                val indexOf = ids!!.indexOf(questionUserType.toString())
                                if (-1 != indexOf) {
                                    bean.questionUserTypeName = qustions!![indexOf]
                                }
                                // Inserting at index 0 keeps the question's own proof ahead of any
                                // child proofs that came earlier in the list.
                                bean.questionClientList.add(0,it)
                            } else if (it.parentQuestionId == bean.questionId) {
                                bean.questionClientList.add(it)
                            }
                        }
                        (parse.questionBeanList as ArrayList<QuestionBean>).add(bean)
                    }
                    mView?.loadData(parse.questionBeanList)
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, null, businessErrorMsg)
            }

        })
    }

    /**
     * Plays media for a URL. The default ACache maps each URL to its saved path, so a URL that was
     * downloaded before is played from disk without a new request; a null URL does nothing.
     */
    fun downloadFile(downloadUrl: String?, path: String) {
        downloadUrl ?: return
        val cache = ACache.get(XHApplication.getXHApplication())
        val cacheUrl = cache.getAsString(downloadUrl)
        if (TextUtils.isEmpty(cacheUrl)) {
            mView?.showProgress()
            XHDownloadProxy.createOkHttp().setUrl(downloadUrl)
                    .setSavePath(path)
                    .setRequestJsonParams(null)
                    .setExchangeToMainThread(true)
                    .setCallback(object : XHRequestCallBack.XHDownloadCallBack() {
                        override fun failed(code: Int, errorMsg: String) {
                            mView?.loadFail(code, errorMsg, null, "")
                        }

                        override fun success(savePath: String) {
                            mView?.hideProgress()
                            // The path is cached before playback, so later calls for this URL skip
                            // the download.
                            ACache.get(XHApplication.getXHApplication()).put(downloadUrl, savePath)
                            mView?.playLocalFile(savePath)
                        }
                    }).request()
        } else
            mView?.playLocalFile(cacheUrl!!)
    }

    /**
     * Maps questionSystemType codes 1–7, 9 and 10 to type names; any other code, 8 included, gives
     * the unknown type name. A null qtQuestionEntity throws.
     */
    fun getQuestionTypeStr(question: QTQuestion): String {
        val systemType = question.qtQuestionEntity!!.questionContent.questionSystemType
        val s: String
        when (systemType) {
            1 -> s = "选择题"
            2 -> s = "判断题"
            3 -> s = "主观填空题"
            4 -> s = "客观填空题"
            5 -> s = "简答题"
            6 -> s = "解答题"
            7 -> s = "阅读题"
            9 -> s = "听力题"
            10 -> s = "断句题"
            else -> s = "未知题型"
        }
        return s
    }

}
