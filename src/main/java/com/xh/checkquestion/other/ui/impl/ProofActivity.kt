/*
 * Shows a paged list of proof questions and keeps its paging state in step with a
 * TwinklingRefreshLayout. initView asks the presenter for the first page, and the refresh and
 * load-more callbacks ask for more pages. loadData and loadFail then finish both refresh states
 * and update mPage and load-more. onActivityResult rebuilds the list from the shared BaseHolder
 * after a child screen returns, and re-derives the page count from the list size.
 */
package com.xh.checkquestion.other.ui.impl

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.QuestionAdapter
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.http.RequestParameters
import com.xh.checkquestion.other.presenter.impl.ProofPresenter
import com.xh.checkquestion.other.ui.IProofView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_proof_list.*

/**
 * @Package com.xh.checkquestion.other.ui.impl
 * @Description: 存证列表页面
 */
class ProofActivity : BaseActivity<IProofView, ProofPresenter>(), IProofView {

    // Mirrors the server's total and is also written to XHSPUtil under TOTAL_COUNT on every
    // response.
    private var totalCount = 0
    private var mTotalPage = 0
    private var mPage = 1
    // Written to XHSPUtil under PROOF_STATUS in initView before the first request is made.
    private var mProofState = RequestParameters.ProofStatus.WAIT
    //存储题目信息list
    private var mAdapter = QuestionAdapter(this, arrayListOf())

    override fun loadData(response: QuestionResponse) {
        hideProgress()
        totalCount = response.totalCount
        XHSPUtil.put(CodeConst.TOTAL_COUNT, response.totalCount)
        mTotalPage = response.totalPage
        // Load-more is disabled once the current page reaches the last one; an empty result with
        // mTotalPage 0 and mPage 1 also disables it.
        if (mPage >= mTotalPage) {
            refreshLayout.setEnableLoadmore(false)
        } else {
            refreshLayout.setEnableLoadmore(true)
        }
        val questions = response.questionBeanList
        questions.forEach {
            Log.v("aaaa", JsonUtil.toJsonString(it))
        }
        // The empty-list tip shows only when the first page is empty; an empty later page keeps
        // the rows already shown.
        if (questions.isEmpty() && mPage == 1) {
            tip_tv.visibility = View.VISIBLE
        } else {
            tip_tv.visibility = View.GONE
        }
        // Both finish calls are made because a response can answer either a pull-to-refresh or a
        // load-more.
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // mPage == 1 is passed as the adapter's second argument: true on a first load or refresh,
        // false on later pages.
        mAdapter.setData(questions, mPage == 1)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?) {
        // Reverts the increment made in onLoadMore; the clamp keeps a failed first-page request at
        // page 1 instead of 0.
        mPage--
        if (mPage < 1) {
            mPage = 1
        }
        hideProgress()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        if (TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            return
        }
        showToast(tipInfo)
    }

    override fun initView() {
        val localsNum = presenter.getLocalsNum()
        val headWidget = mHeadWidget
        headWidget!!.setTitleText(getString(R.string.proofs_num, localsNum))
        showProgress()
        XHSPUtil.put(CodeConst.PROOF_STATUS, mProofState)
        refreshLayout.setEnableLoadmore(false)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter

        // The first request passes an empty id, while later pages pass the adapter's lastId, so
        // paging is keyed by the last loaded item.
        presenter.getData("")

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Runs checkData on the current rows before the page is reset and the list
                // reloaded.
                presenter.checkData(mAdapter.data)
                mPage = 1
                presenter.getData("")
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                mPage++
                if (mPage <= mTotalPage) {
                    getData()
                }
            }
        })

    }

    override fun initPresenter(): ProofPresenter {
        return ProofPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_proof_list
    }

    private fun getData() {
        presenter.getData(mAdapter.lastId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Params.CODE_10) {
            // Unchecked cast: relies on the returning screen having put a List<QuestionBean> into
            // the shared holder.
            var items = BaseHolder.instance.data as List<QuestionBean>
            val allProofList = items.toMutableList()
            // pages already loaded, 20 items per page
            mPage = allProofList.size / HttpUrl.PAGE_SIZE + if (allProofList.size % HttpUrl.PAGE_SIZE > 0) 1 else 0
            // With 45 items and a page size of 20, mPage becomes 2 + 1 = 3, and load-more stays
            // enabled only while 3 is below mTotalPage.
            if (mPage >= mTotalPage) {
                refreshLayout.setEnableLoadmore(false)
            } else {
                refreshLayout.setEnableLoadmore(true)
            }
            mAdapter.setData(allProofList, true)
            //修改存证数量
            val localsNum = presenter.getLocalsNum(mAdapter.data)
            val headWidget = mHeadWidget
            headWidget!!.setTitleText(getString(R.string.proofs_num, localsNum))
        }
    }

    override fun onBackPressed() {
        // The same check as on refresh runs on the current rows before RESULT_OK is returned to
        // the caller.
        presenter.checkData(mAdapter.data)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
