package com.xh.questiontype.core

/**
 *
 * 类说明: 图片异步下载回调接口，无论成功失败都会进入 onLoadFinished() 回调中。
 */
interface ImgAsyncCallback {

    /**
     * 加载开始回调
     */
    fun onLoadStarted();

    /**
     * 加载完成回调
     *
     * @param state 0 成功 ， 2失败
     */
    fun onLoadFinished(url: String, state: Int);

}
