/*
 * Wraps each backend call used by the question-checking screens as one HTTP request. Every method
 * packs its arguments into a query map or a JSON body, builds a request with
 * XHRequestProxy.createOkHttp() under server type "SB103009", and fires it with request(). Results
 * arrive only through the HttpCallBack the caller passes in. Methods keep no state between calls,
 * so they can be called in any order. The nested classes exist only to be serialized by JsonUtil
 * as request bodies.
 */
package com.xh.checkquestion.model.impl

import com.xh.checkquestion.bean.BookIdAndCatalogIdPageRequest
import com.xh.checkquestion.bean.EQuestionResponese
import com.xh.checkquestion.bean.QuestionIdListRequest
import com.xh.checkquestion.bean.TopicReqBean
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.UserType
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.model.IBaseModel
import com.xh.common.base.XHApplication
import com.xh.common.util.TimeUtil
import com.xh.networkclient.HttpRequest
import com.xh.xhcore.common.http.XHRequestCallBack.HttpCallBack
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy
import com.xh.xhcore.common.util.JsonUtil

/**
 * Stateless implementation of IBaseModel, so one instance can be shared freely.
 */
class BaseModel : IBaseModel {

    /**
     * Paged GET using HttpUrl.PAGE_SIZE as the page size; it returns the proxy from request() so
     * the caller can keep a handle on the call.
     */
    fun getCoachBooks(
        userId: String,
        page: Int,
        bookName: String,
        httpCallBack: HttpCallBack<*>
    ): XHRequestOkHttpProxy {
        // Query params are a String map, so numbers such as page and size are converted with
        // toString before they go in.
        val map = HashMap<String, String>()
        map.put("userId", userId)
        map.put("page", page.toString())
        map.put("size", HttpUrl.PAGE_SIZE.toString())
        map.put("bookName", bookName)

        return XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getMyCoachUrl())
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * bookId goes out twice: it is passed to the URL builder and also added as a query param.
     */
    fun getBookCatalogs(userId: String, bookId: String, httpCallBack: HttpCallBack<*>) {
        val map = HashMap<String, String>()
        map.put("userId", userId)
        map.put("bookId", bookId)
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getCatalogsProofUrl(bookId))
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * Paged GET that sends the catalog, sort order and proof status as string query params; page
     * size again comes from HttpUrl.PAGE_SIZE.
     */
    fun getQuestions(
        userId: String,
        catalogId: String,
        orderType: Int,
        proofStatus: Int,
        page: Int, httpCallBack: HttpCallBack<*>
    ) {
        val map = HashMap<String, String>()
        map.put("userId", userId)
        map.put("page", page.toString())
        map.put("size", HttpUrl.PAGE_SIZE.toString())
        map.put("catalogId", catalogId)
        map.put("orderType", orderType.toString())
        map.put("proofStatus", proofStatus.toString())
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getQuestionsUrl())
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * Reads from the same proof-info URL that saveStrokeUrl writes to; only the HTTP method
     * differs (GET here, POST there).
     */
    fun getTopics(userId: String, catalogId: String, type: Int, httpCallBack: HttpCallBack<*>) {
        val map = HashMap<String, String>()
        map.put("catalogId", catalogId)
        map.put("userId", userId)
        map.put("type", type.toString())
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getProofInfoUrl())
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()

    }


    /**
     * The list is wrapped under the key "proofInfoRequestList" and sent as the JSON body, so an
     * empty list still produces a request with an empty array.
     */
    fun saveStrokeUrl(beans: MutableList<TopicReqBean>, httpCallBack: HttpCallBack<*>) {
        val map = HashMap<String, Any>()
        map.put("proofInfoRequestList", beans)
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getProofInfoUrl())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(map))
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * POSTs a JSON body to the proofs-log URL; deleteProofResult removes entries at the same URL.
     */
    fun submitProofResult(
        bookId: String,
        catalogId: String,
        questionId: String,
        userId: String,
        proofResultType: Int,
        wrongReasonType: String,
        proofSource: String,
        httpCallBack: HttpCallBack<*>
    ) {
        val map = HashMap<String, Any>()
        map.put("bookId", bookId)
        map.put("catalogId", catalogId)
        map.put("questionId", questionId)
        // The caller's userId is sent under the key "proofReader", not "userId".
        map.put("proofReader", userId)
        // proofResultType is put in as a string, so it is serialized as a JSON string rather than
        // a number.
        map.put("proofResultType", proofResultType.toString())
        map.put("wrongReasonType", wrongReasonType)
        map.put("proofSource", proofSource)
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getProofsLogUrl())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(map))
            .setCallback(httpCallBack)
            .request()
    }

    /**
     * DELETE on the proofs-log URL; the entry is identified only by the questionId and userId
     * query params, and there is no body.
     */
    fun deleteProofResult(questionId: String, userId: String, httpCallBack: HttpCallBack<*>) {
        val map = HashMap<String, String>()
        map.put("questionId", questionId)
        map.put("userId", userId)

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getProofsLogUrl())
            .setMethod(HttpRequest.RequestMethod.DELETE.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }

    /**
     * GET keyed by catalogId and userId on the wait-count URL.
     */
    fun getCatalogWaitCount(userId: String, catalogId: String, httpCallBack: HttpCallBack<*>) {
        val map = HashMap<String, String>()
        map.put("catalogId", catalogId)
        map.put("userId", userId)
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.getWaitCountUrl())
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * The request object is serialized as it is and becomes the whole JSON body.
     */
    fun queryByBookIdAndCatalogIdPage(
        request: BookIdAndCatalogIdPageRequest,
        httpCallBack: HttpCallBack<*>
    ) {

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.queryByBookIdAndCatalogIdPage())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(request))
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * 查询题目
     * */
    fun queryQuestions(qids: ArrayList<String>, httpCallBack: HttpCallBack<*>): XHRequestOkHttpProxy {
        // The IDs are wrapped in a QuestionIdListRequest so the body has a questionIdList field;
        // the path is written inline instead of coming from HttpUrl.
        val request = QuestionIdListRequest()
        request.questionIdList = qids
        return XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl("/api/v1/question")
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(request))
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * 校验人更新的时间
     * */
    fun questionUserTypes(
        childrenUpdateTime: Long,
        httpCallBack: HttpCallBack<List<UserType>>
    ) :XHRequestOkHttpProxy{

        // LinkedHashMap keeps the params in insertion order; "fields" is always sent with an empty
        // value.
        val map = LinkedHashMap<String, String>()
        map["childrenUpdateTime"] = childrenUpdateTime.toString()
        map["fields"] = ""

        return XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl("/api/v1/dictionaries/questionUserTypes")
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }

    //接口：/api/v1/errorManages/questionId
    /*这里获取到槽点问题id列表，并获取到lastId*/
    fun errorManages(
        lastId: String, start: String, end: String,
        stemContent: String = "",
        httpCallBack: HttpCallBack<EQuestionResponese>
    ) :XHRequestOkHttpProxy{

        // Paging is by cursor: the caller passes the last question ID of the previous page as
        // lastQuestionId rather than a page number.
        val map = LinkedHashMap<String, String>()
        map["lastQuestionId"] = lastId
        map["size"] = HttpUrl.PAGE_SIZE.toString()
        map["stemContent"] = stemContent
        // Start and end must be date strings that TimeUtil.getDayDateFromStr can parse, because !!
        // throws NullPointerException if it returns null.
        map["beginTime"] = "${TimeUtil.getDayDateFromStr(start)!!.time}"
        // endTime is the end date plus one day minus one second. For example, if end parses to
        // midnight at T, endTime is T + 86,400,000 − 1,000 = T + 86,399,000 ms, which is 23:59:59
        // on the end day, so the whole end day is included.
        map["endTime"] = "${(TimeUtil.getDayDateFromStr(end)!!.time + 24 * 60 * 60* 1000L -1000)}"

        return XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl("/api/v1/errorManages/questionId")
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setQueryParams(map)
            .setCallback(httpCallBack)
            .request()
    }



    /**
     * The body is a Bean built with its default field values, and no caller data is sent; the call
     * is a POST to a path written inline.
     */
    fun postMenuPower(httpCallBack: HttpCallBack<String>) {

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl("/api/v1/menuPower")
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(Bean()))
            .setCallback(httpCallBack)
            .request()
    }

    /**
     * GET with no params or body.
     */
    fun menuPower(httpCallBack: HttpCallBack<String>) {

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.menuPower())
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * The QDetail is serialized in full as the POST body.
     */
    fun writeQuestionDetail(
        qDetail: QDetail,
        httpCallBack: HttpCallBack<String>
    ) {

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.writeQuestionDetail())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(qDetail))
            .setCallback(httpCallBack)
            .request()
    }

    fun queryQuestionDetail(
        httpCallBack: HttpCallBack<*>
    ) {
        // teacherId is taken from the application's m value via toLong; questionIdList and
        // studentIdList keep their empty defaults, so they are serialized as empty arrays.
        val query = Query()
        query.teacherId = XHApplication.getXHApplication().m.toLong()

        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.queryQuestionDetail())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(query))
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * The student ID goes into the URL path, and the DELETE has no body or query params.
     */
    fun deleteQuestionDetail(
        studentId: Long,
        httpCallBack: HttpCallBack<String>

    ) {
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.deleteQuestionDetail(studentId.toString()))
            .setMethod(HttpRequest.RequestMethod.DELETE.name)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * The ID goes into the URL path only; no query params are added.
     */
    fun questionSpotCheckState(
        bid: String,
        httpCallBack: HttpCallBack<*>
    ) {
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.questionSpotCheckState(bid))
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * Same shape as questionSpotCheckState: the ID goes into the path of a different URL, with no
     * params.
     */
    fun questionSpotCheckNumber(
        bid: String,
        httpCallBack: HttpCallBack<*>
    ) {
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.questionSpotCheckNumber(bid))
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * GET with the catalog ID placed in the URL path by HttpUrl.questionSpotCheckIds.
     */
    fun questionSpotCheckIds(
        cid: String,
        httpCallBack: HttpCallBack<*>
    ) {
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.questionSpotCheckIds(cid))
            .setMethod(HttpRequest.RequestMethod.GET.name)
            .setCallback(httpCallBack)
            .request()
    }


    /**
     * The request bean is serialized in full, so any field the caller leaves unset is sent with
     * its default of zero or an empty string.
     */
    fun updateQuestionSpotCheck(// 更新抽查结果
        bean: QuestionSpotCheckRequest,
        httpCallBack: HttpCallBack<String>
    ) {
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.updateQuestionSpotCheck())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setRequestBody(JsonUtil.toJsonString(bean))
            .setCallback(httpCallBack)
            .request()

    }

    /**
     * 重复题去重
     * */
    fun repeatOperate(
        ids: List<String>,
        httpCallBack: HttpCallBack<*>
    ) {
        // The list is wrapped in Ids so the JSON body has the shape {"questionIdList": [...]}.
        val ids1 = Ids()
        ids1.questionIdList = ids
        XHRequestProxy.createOkHttp()
            .setServerType("SB103009")
            .setUrl(HttpUrl.repeatOperate())
            .setMethod(HttpRequest.RequestMethod.POST.name)
            .setCallback(httpCallBack)
            .setRequestBody(JsonUtil.toJsonString(ids1))
            .request()
    }

    /**
     * Body for postMenuPower; it is always sent with these default values.
     */
    class Bean {
        var createUserId: Int = 29072
        var menuId: Int = 1
        var userId: Int = 29072
    }

    /**
     * Body for updateQuestionSpotCheck; all fields default to zero or an empty string until the
     * caller sets them.
     */
    class QuestionSpotCheckRequest {
        var spotCheckStatus: Int = 0
        var userId: Long = 0
        var bookId: String = ""
        var catalogId: String = ""
        var questionId: String = ""
    }

    /**
     * Body for queryQuestionDetail; only teacherId is set there, and both lists default to empty.
     */
    class Query {
        var teacherId:Long=0
        var questionIdList :ArrayList<String> = ArrayList()
        var studentIdList : ArrayList<Long> = ArrayList()
    }


    /**
     * Body for repeatOperate, holding only the question ID list.
     */
    class Ids {
        var questionIdList:List<String> = ArrayList()
    }

}
