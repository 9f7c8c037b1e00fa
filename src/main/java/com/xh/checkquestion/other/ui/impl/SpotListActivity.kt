/*
 * Shows one catalog's questions as a paged list, with pull-to-refresh and load-more, plus a
 * counter of questions still waiting. The catalog, book id and list position arrive in the
 * launching intent, and initView sends the first requests through the presenter. The presenter
 * answers through loadData, loadFail and notify, which share mPage, mTotalPage, count and ids.
 * mPage is advanced before a load-more request and rolled back on failure. Going back returns the
 * latest total count and the original position to the caller.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.SpotAdapter
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.http.RequestParameters.OrderType
import com.xh.checkquestion.http.RequestParameters.ProofStatus
import com.xh.checkquestion.other.presenter.impl.SpotListPresenter
import com.xh.checkquestion.other.ui.ISpotListView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_spot_list.*

class SpotListActivity : BaseActivity<ISpotListView, SpotListPresenter>(), ISpotListView
{
    // Receives the ids of checked questions. The waiting label is total minus these ids, and it is
    // only written once loadData has set count. If this arrives first, loadData fills in the label
    // later from the stored ids.
    override fun notify(ids: List<String>)
    {
        this.ids = ids
        if (count > 0)
        {
            tv_wait_proof_question.text = getString(R.string.wait_spot_d, count - ids.size)
        }
        if (null != mAdapter)
        {
            mAdapter.notifyIds(ids)
        }

    }

    // Assigned in initView from the intent. Refresh, load-more and result handling all read it
    // afterwards.
    private lateinit var mCatalogsBean: ProofCoachCatalogsBean

    // Not used for loading; it is only passed back unchanged in onBackPressed.
    private var position = 0

    // Mirrors the server's totalCount from the latest loadData.
    private var count = 0

    private var ids: List<String> = ArrayList()

    // One-based page that the next request asks for.
    private var mPage = 1

    //分页
    private var mTotalPage = 0

    private var mProofState = ProofStatus.ALL

    private val mAdapter = SpotAdapter(this, ArrayList())

    /**
     * 返回P
     */
    override fun initPresenter() = SpotListPresenter()

    override fun getLayoutResId() = R.layout.activity_spot_list

    override fun initView()
    {
        // Returns before any request is made or the adapter is attached.
        if (intent == null)
        {
            ToastUtil.showShort(this, "参数错误")
            return
        }
        mCatalogsBean = intent.getSerializableExtra(Params.COACH_CATALOGS) as ProofCoachCatalogsBean

        val bookId = intent.getStringExtra(Params.BOOKID)

        mAdapter.setBookId(bookId)
        presenter.setBookId(bookId)

        position = intent.getIntExtra(Params.POSITION, 0)

        mHeadWidget!!.setTitleText(mCatalogsBean.catalogName)
        showProgress()
        XHSPUtil.put(CodeConst.PROOF_STATUS, mProofState)
        // Three requests are started and their replies may come back in any order. notify and
        // loadData each recompute the waiting label from whatever state is already set.
        presenter.questionSpotCheckIds(mCatalogsBean.catalogId)

        presenter.getTopics(XHApplication.getXHApplication().m, mCatalogsBean.catalogId)

        presenter.getData(XHApplication.getXHApplication().m, mCatalogsBean.catalogId,
                OrderType.DEFAULT, mProofState, mPage)

        val mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter

        initListener()
    }

    private fun initListener()
    {
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter()
        {

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout)
            {
                super.onRefresh(refreshLayout)
                mPage = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout)
            {
                super.onLoadMore(refreshLayout)
                // Ceiling division of the total by page size. With a page size of 10, a total of
                // 25 gives 24/10+1 = 3 pages, and a total of 0 gives 1 page.
                mTotalPage = (mCatalogsBean.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
                mPage += 1
                // Past the last page no request is sent. mPage keeps its incremented value until
                // the next refresh resets it to 1.
                if (mPage <= mTotalPage)
                {
                    getData()
                }

            }
        })
    }

    // The server's total overwrites the catalog's, so later page math uses the fresh value.
    override fun loadData(response: QuestionResponse)
    {
        hideProgress()
        mCatalogsBean.totalCount = response.totalCount
        count = mCatalogsBean.totalCount
        tv_wait_proof_question.text = getString(R.string.wait_spot_d, count - ids.size)
        XHSPUtil.put(CodeConst.TOTAL_COUNT, response.totalCount)
        //如果当前页是最后一页，就不让加载更多了
        mTotalPage = (mCatalogsBean.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
        // Load-more stays enabled only while pages remain after the current one.
        if (mPage >= mTotalPage)
        {
            refreshLayout.setEnableLoadmore(false)
        } else
        {
            refreshLayout.setEnableLoadmore(true)
        }
        val questionBeanList = response.questionBeanList
        // The empty tip appears only when the first page is empty. An empty later page hides it.
        if (questionBeanList.isEmpty() && mPage == 1)
        {
            tip_tv.visibility = View.VISIBLE
        } else
        {
            tip_tv.visibility = View.GONE
        }
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // Page 1 is passed true and replaces the list. Later pages are passed false.
        mAdapter.setData(questionBeanList, if (mPage == 1) true else false)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?)
    {
        // Undoes the increment made by load-more, so the next attempt asks for the same page. The
        // clamp keeps a failed first page or refresh at 1.
        mPage--
        if (mPage < 1)
        {
            mPage = 1
        }
        hideProgress()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // The toast is shown only when the helper reports that it showed no dialog.
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo))
        {
            showToast(tipInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // For this request code, the returned list is read from the BaseHolder singleton. mPage
        // becomes the number of pages that list covers, e.g. 23 items at size 10 gives (23+9)/10 =
        // 3. The checked ids are then requested again.
        if (requestCode == Params.CODE_10)
        {
            val list = BaseHolder.instance.data as List<QuestionBean>
            var mList = list.toMutableList()
            mPage = (mList.size + HttpUrl.PAGE_SIZE - 1) / HttpUrl.PAGE_SIZE//跳转后更新整页数据
            if (mPage >= mTotalPage)
            {
                refreshLayout.setEnableLoadmore(false)
            } else
            {
                refreshLayout.setEnableLoadmore(true)
            }
            mAdapter.setData(mList, true)
            presenter.questionSpotCheckIds(mCatalogsBean.catalogId)
        }
    }

    // Requests whichever page mPage currently holds, always with the default order and the stored
    // status filter.
    private fun getData()
    {
        presenter.getData(XHApplication.getXHApplication().m, mCatalogsBean.catalogId,
                OrderType.DEFAULT, mProofState, mPage)
    }

    // Back always reports RESULT_OK with the current count, so the caller can update its row at
    // the returned position.
    override fun onBackPressed()
    {
        val intent = Intent()
        intent.putExtra(Params.NUMBER, count)
        intent.putExtra(Params.POSITION, position)
        setResult(RESULT_OK, intent)
        finish()
    }
}
