/*
 * Holds server root addresses, file-service URLs and the page size as process-wide state in a
 * singleton, and returns relative API paths from functions. The init block sets every root and
 * file-service value once, when the object is first used. The private file-service base and key
 * are read only there, so changing them later would not change the upload and download URLs built
 * from them. Most path functions return fixed strings. A few format an id into the path, and two
 * read XHApplication.getXHApplication().m again on every call.
 */
package com.xh.checkquestion.http

import com.xh.common.base.XHApplication

object HttpUrl{

    /** 根地址 */
     var URL_ROOT = ""
     /**
      * These roots and URL_ROOT keep public setters, so other code may reassign them after init.
      * None of the paths returned below include a root.
      */
     var URL_ROOT_PUBLISH = ""
     var URL_ROOT_STROKE = ""
    private var FILES_SERVICE = ""
    private  var FILES_KEY = ""

    /**
     * Only init writes this and the two URLs below it, since their setters are private.
     */
    var ZIP_UPLOAD = ""
        private set//上传zip文件
    var UPLOAD_URL = ""//上传根据需要修改
        private set
    var BATCH_DOWNLOAD = ""//下载根据需要修改
        private set
    var PAGE_SIZE = 20
        private set

    init {
        PAGE_SIZE = 20

        URL_ROOT = "http://question.server.example/"
        URL_ROOT_PUBLISH = "http://questionpblsh.server.example/"
        URL_ROOT_STROKE = "http://192.168.8.21:7089/"
        FILES_SERVICE = "http://filesoss.server.example/XHFileServer/"
        FILES_KEY = "YOUR_FILES_KEY"
        // Each URL is joined once by plain concatenation: the file-service base, which ends in a
        // slash, then an operation segment, then the key, for example base + "file/zip/upload/" +
        // key.
        ZIP_UPLOAD = FILES_SERVICE + "file/zip/upload/" + FILES_KEY
        UPLOAD_URL = FILES_SERVICE + "file/upload/" + FILES_KEY
        BATCH_DOWNLOAD = FILES_SERVICE + "file/batch/download/" + FILES_KEY
    }

    /** 按目录获取题目 */
    fun getQuestionsUrl(): String {

        return "/api/v1/questionProof/queryQuestionsByCatalogId"
    }

    fun writeQuestionDetail(): String {
        return "/api/v1/writeQuestionDetail"
    }

    /**  按书本和目录分页查询 */
    fun queryByBookIdAndCatalogIdPage(): String {
        return "/api/v1/questionProof/queryByBookIdAndCatalogIdPage"
    }

    /**  更新抽查设置 */
    fun updateQuestionSpotCheck(): String {
        return "/api/v1/questionSpotCheck"
    }

    /** 获取选题详情 */
    fun queryQuestionDetail(): String {
        return "/api/v1/writeQuestionDetail/teacherId"
    }

    /** 重复操作 */
    fun repeatOperate(): String {
        return "/api/v1/repeatOperate/repeat/questionId"
    }
    /**  分页获取我的辅导 */
    fun getMyCoachUrl(): String {
        return "/api/v1/questionProof/queryMyCoachPage"
    }

    /**  获取目录列表*/
    fun getCatalogsProofUrl(bookId: String): String {
        return "/api/v1/questionProof/queryProofCoachCatalogs"
    }

    fun getProofInfoUrl(): String {
        return "/api/v1/proofInfo"
    }

    fun getProofsLogUrl(): String {
        return "/api/v1/proofLogs"
    }
    fun getWaitCountUrl(): String {
        return "/api/v1/proofLogs/waitSolveCount"
    }

    /** 获取题目id列表 */
    fun getQuestionIdListUrl(): String {
        return "/api/v1/catalogs/questionIdList"
    }

    /** 抽查设置  bookId ,获取需要抽查的数量 */
    fun questionSpotCheckNumber(bid:String): String {
        // The id goes into the path exactly as given, so bid "12" yields
        // "/api/v1/questionSpotCheck/bookId/12".
        return String.format("/api/v1/questionSpotCheck/bookId/%s",bid)
    }

    /** catalogId ,获取需要抽查的questionlist */
    fun questionSpotCheckIds(cid: String): String {
        return String.format("/api/v1/questionSpotCheck/catalogId/%s",cid)
    }

    /**
     * 抽查设置  bookId ,获取抽查目录选中数量
     */

    fun questionSpotCheckState(bid: String):String {
        return String.format("/api/v1/questionSpotCheck/catalogPlan/bookId/%s", bid)
    }

    /** id ,删除写给他 */
    fun deleteQuestionDetail(id: String): String {
        // The path slot takes XHApplication.getXHApplication().m, read anew on every call, and id
        // becomes the studentId query parameter.
        return String.format("/api/v1/writeQuestionDetail/teacherId/%s?studentId=%s",
            XHApplication.getXHApplication().m, id)
    }

    /**
     * 获取当前用户所能访问的功能
     */
    fun menuPower(): String {
        // The user segment comes from the application's current m value at call time, so the path
        // follows any change to it.
        return String.format("/api/v1/menuPower/userId/%s", XHApplication.getXHApplication().m)
    }


}
