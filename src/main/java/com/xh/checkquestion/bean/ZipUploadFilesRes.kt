package com.xh.checkquestion.bean

/**
 * 证据zip文件上传返回的内容
 */
class ZipUploadFilesRes {
    /**
     * Both fields default to empty strings until the upload response fills them.
     */
    var url: String = ""// 文件全路径
    var md5: String = ""// 文件md5
}
