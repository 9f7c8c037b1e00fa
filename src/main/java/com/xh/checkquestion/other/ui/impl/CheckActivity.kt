/*
 * Shows one catalog's questions as a paged list whose items can be checked, then opens a question
 * dialog with the checked ones. initView reads the catalog bean, the starting page and a preloaded
 * list, fills the adapter with that list and wires pull-to-refresh and load-more to getData. The
 * presenter answers through loadData or loadFail, and both stop the refresh and load-more
 * animations. The shared mPage counter is reset to 1 on refresh, raised before each load-more
 * request and lowered again when a request fails.
 */
package com.xh.checkquestion.other.ui.impl

import android.support.v7.widget.LinearLayoutManager
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.CheckAdapter
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.http.RequestParameters
import com.xh.checkquestion.other.presenter.impl.CheckPresenter
import com.xh.checkquestion.other.ui.ICheckView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.QuestionUtil
import com.xh.common.widget.QuestionDialog
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_check.*

class CheckActivity : BaseActivity<ICheckView, CheckPresenter>(), ICheckView {
    private var count :Int = 0
    private var dialog: QuestionDialog? = null
    //mCatalogsBean是该章节（含catalogId）及总的题目数量，以此判断是否开启加载更多功能
    private lateinit var mCatalogsBean: ProofCoachCatalogsBean
    //mTotalPage是总页数，用来判断是否还能加载更多
    private var mTotalPage: Int = 0
    // Current 1-based page, sent with every request.
    private var mPage = 1
    private var mAdapter = CheckAdapter(this, java.util.ArrayList())
    val linearLayoutManager= LinearLayoutManager(this)
    override fun loadData(response: QuestionResponse) {
        hideProgress()
        mCatalogsBean?.totalCount = response.totalCount
        XHSPUtil.put(CodeConst.TOTAL_COUNT, response.totalCount)
        // With 45 questions and a page size of 20, (45 - 1) / 20 + 1 = 3 pages; a count of 0 gives
        // 0 / 20 + 1 = 1 page because integer division truncates.
        mTotalPage = (mCatalogsBean!!.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
        // Load-more stays on only while pages remain beyond the one just received.
        if (mPage >= mTotalPage) {
            refreshLayout.setEnableLoadmore(false)
        } else {
            refreshLayout.setEnableLoadmore(true)
        }
        var list = response.questionBeanList
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // The second argument tells the adapter whether this response is the first page.
        mAdapter?.setData(list, mPage == 1)
    }

    override fun onResume() {
        super.onResume()
        // Hands the current activity to the dialog again on every resume.
        dialog?.setActivity(this)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?) {
        // Undoes the increment made before a load-more request, so the next attempt asks for the
        // same page; the clamp keeps the page at 1 or above.
        mPage--
        if (mPage < 1){
            mPage = 1
        }
        hideProgress()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        //未弹出提示框时显示提示信息
        if (!TipDialogHelper.showTipDialog(this, errorCode,appendInfo,uploadInfo)){
            showToast(tipInfo)
        }
    }

    override fun initPresenter(): CheckPresenter {
        return CheckPresenter()
    }

    override fun initView() {
        dialog = QuestionUtil.getDialog(this)
        //获取传过来的参数
        mCatalogsBean = intent.getSerializableExtra(Params.COACH_CATALOGS) as ProofCoachCatalogsBean
        mPage = intent.getIntExtra(Params.NUMBER, 1)
        // The preloaded list is shown as the first batch, with no request made on open.
        var list = BaseHolder.instance.data as List<QuestionBean>
        head_left_img_iv.setOnClickListener {
            finish()
        }
       sure.setOnClickListener {
           if (mAdapter != null){
               // The adapter's checks are the questions the user has selected.
               var questions = mAdapter.checks
               if (!questions.isEmpty()){
                   dialog?.setQuestions(questions)
                   dialog?.show()
               }else{
                   showToast("请先选择一个题目")
               }
           }
        }
        // The select-all control sets every item's checked state, then redraws the whole list.
        check.setOnClick { isCheck ->
            if (mAdapter != null)
            {
                mAdapter.checkAll(isCheck)
                mAdapter.notifyDataSetChanged()
            }
        }
        text.setOnClickListener {
             // Tapping the label acts as a tap on the select-all control.
             check.performClick()
        }
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        mAdapter?.setData(list, true)
        // Load-more starts enabled only when the catalog holds more questions than were preloaded.
        refreshLayout.setEnableLoadmore(mCatalogsBean.totalCount > list.size)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                mPage = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                mPage++
                // 当前页码超过最大页码时不再请求
                mTotalPage =(mCatalogsBean.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
                if (mPage <= mTotalPage) {
                    getData()
                }
            }
        })

    }


    override fun getLayoutResId(): Int {
       return R.layout.activity_check
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    private fun getData() {
        // Every request uses the fixed default order and the ALL status, so pages differ only by
        // mPage.
        presenter.getData(XHApplication.getXHApplication().m, mCatalogsBean!!.catalogId!!, RequestParameters.OrderType.DEFAULT, RequestParameters.ProofStatus.ALL, mPage)
    }

}
