/*
 * Loads the main screen's data and keeps local tables in line with the server's book list. init
 * stores the server's menu-permission ids in the application-wide menuIdList and inserts user
 * types fetched with the user-type table's maxTime, showing a toast on failure. getData loads one
 * page of coach books into the view and keeps at most one such request open, through the shared
 * request field. checkLocals then checkHistory delete Local, Coach and catalog rows whose bookId
 * is missing from a given book list, and the view is told through IChangeLocal when any Local row
 * was removed.
 */
package com.xh.checkquestion.other.presenter.impl

import android.content.Context

import com.google.gson.JsonParser
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.dao.IChangeLocal
import com.xh.checkquestion.green.Coach
import com.xh.checkquestion.green.CoachService
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.Local
import com.xh.checkquestion.green.LocalService
import com.xh.checkquestion.green.UserType
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.presenter.IMainPresenter
import com.xh.checkquestion.other.ui.IMainView
import com.xh.common.base.XHApplication
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy

class MainPresenter : XhBasePresenter<IMainView>(), IMainPresenter {

    /**
     * model
     */
    private val mBaseModel: BaseModel = BaseModel()
        /**
         * Holds the book request still in flight so a newer getData call can cancel it; set back
         * to null when that request finishes.
         */
        private      var request:XHRequestOkHttpProxy? = null

    private val service:CoachService = DBUtil.getCoachService()

    private val local:LocalService = DBUtil.getLocalService()

    private var catalogService = DBUtil.getCatalogService()


    fun init(context: Context) {
        mBaseModel.menuPower(object : XHRequestCallBack.HttpCallBack<String>() {
            override fun success(t: String?) {
                // The list is replaced rather than merged: it is cleared, then refilled from the
                // response's "menuIdList" array.
                val asJsonArray = JsonParser().parse(t).asJsonObject.get("menuIdList").asJsonArray
                XHApplication.menuIdList.clear()
                asJsonArray.forEach {
                    XHApplication.menuIdList.add(it.asString)
                }
            }

            override fun failed(errorCode: Int, errorMsg: String?) {
                // The server message is shown when there is one; otherwise the toast shows the
                // numeric error code.
                if (errorMsg == null)
                    ToastUtil.showShort(context, "错误代码：$errorCode")
                else {
                    ToastUtil.showShort(context, errorMsg)
                }
            }
        })

        // Sends the latest time held in the user-type table; whatever list comes back is inserted,
        // and a null list is ignored.
        mBaseModel.questionUserTypes(DBUtil.getUserTypeService().maxTime, object : XHRequestCallBack.HttpCallBack<List<UserType>>() {
            override fun success(ts: List<UserType>?) {
                if (ts != null)
                    DBUtil.getUserTypeService().insertTs(ts)
            }

            override fun failed(errorCode: Int, errorMsg: String?) {
                if (errorMsg == null)
                    ToastUtil.showShort(context, "错误代码：$errorCode")
                else {
                    ToastUtil.showShort(context, errorMsg)
                }
            }

        })

    }

    /**
     * 获取数据
     *
     * @param userId
     * @param page
     */
    fun getData(userId:String,page:Int,bookName:String ="") {
        // Cancels any earlier page request still running before the new one is stored.
        request?.cancel()
        request = mBaseModel.getCoachBooks(userId,page,bookName, object : XHRequestCallBack.HttpCallBack<CoachResponse>() {
            override fun success(parse: CoachResponse) {
                // Cleared first so a later getData does not try to cancel a request that has
                // already finished.
                request = null
                if (mView != null) {
                    mView!!.hideProgress()
                    mView!!.loadData(parse)
                }
            }

            override fun failed(errorCode: Int, errorMsg: String) {
                request = null
                mView?.loadFail(errorCode, errorMsg,null,businessErrorMsg)
            }

        })
    }

    /**
     * Read from the coach table on every access; nothing is cached.
     */
    override val coaches: MutableList<Coach> get() = service.getTs()

    override val localsNum: Int get() = local.getToatl(null)

    /**
     * check local 是否能改成 用SQL语句处理
     */
     fun checkLocals(datas:MutableList<CoachResponse.CoachBean>){
         // For each stored Local, a linear scan of datas looks for the same bookId, so the cost
         // grows with locals times datas.
         var result:MutableList<Local> = local.locals
         var flag = false
         result.forEach {
             var find:CoachResponse.CoachBean? = null
             for(bean in datas) {
                 if (it.bookId == bean.bookId) {
                     find = bean
                     break
                 }
             }
             // A Local with no match is deleted and flag is set, e.g. Locals for books A and B
             // against datas holding only A delete B.
             if(find == null) {
                 flag = true
                 local.delete(it)
             }
         }

         // The view is cast to IChangeLocal, and notifyChange runs at most once however many rows
         // were deleted.
         if(flag && mView != null ){
             (mView as IChangeLocal).notifyChange()
         }
         // Runs after Locals are pruned, so coach history is checked against the same datas.
         checkHistory(datas)
    }

    private fun checkHistory(datas:MutableList<CoachResponse.CoachBean>){
        service.getTs().forEach {
            var flag = true
            for(bean in datas) {
                if (it.bookId == bean.bookId) {
                    flag = false
                    break
                }
            }

            // A coach whose bookId is absent loses its Coach row, and catalog rows are deleted by
            // that bookId with a null second argument.
            if(flag){
                service.delete(it)
                catalogService.delete(it.bookId,null)
            }
        }
    }


}
