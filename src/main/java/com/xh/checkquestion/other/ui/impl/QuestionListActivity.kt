/*
 * Shows a paged list of questions for one catalog, with a header button that hands the loaded list
 * to a check screen and a label that switches to the waiting-to-proof items. initView reads the
 * catalog, book id and position from the intent, fires three presenter requests and attaches the
 * adapter; the presenter answers through loadData, loadFail and updateWaitCountView. mPage is the
 * page being requested: refresh and load-more set it before getData, loadFail steps it back, and
 * onActivityResult rebuilds it from the list shared through BaseHolder. Each time the proof state
 * is set it is also written to XHSPUtil.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.QuestionAdapter
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.http.RequestParameters
import com.xh.checkquestion.other.presenter.impl.QuestionListPresenter
import com.xh.checkquestion.other.ui.IQuestionListView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_question_list.*
import java.io.Serializable

/**
 *  类功能: 问答列表
 */
class QuestionListActivity : BaseActivity<IQuestionListView, QuestionListPresenter>(), IQuestionListView {

    /**
     * Assigned in initView from the intent extra; every listener and presenter callback reads and
     * updates it after that.
     */
    private lateinit var mCatalogsBean: ProofCoachCatalogsBean

    /**总页数*/
    private var mTotalPage = 0

    /**需要加载的页数*/
    private var mPage = 1

    /**
     * Built with an empty list at construction; setData gets true as its second argument only for
     * a first page or a rebuilt full list.
     */
    private var mAdapter = QuestionAdapter(this, ArrayList())

    override fun getLayoutResId(): Int {
        return R.layout.activity_question_list
    }

    override fun initPresenter(): QuestionListPresenter = QuestionListPresenter()


    override fun initView() {
        intent ?: run {
            ToastUtil.showShort(this, "参数错误")
            return
        }

        mCatalogsBean = intent.getSerializableExtra(Params.COACH_CATALOGS) as ProofCoachCatalogsBean

        val bookId = intent.getStringExtra(Params.BOOKID)
        mAdapter.setBookId(bookId)
        presenter.setBookId(bookId)

        // Kept only so onBackPressed can hand it back unchanged.
        position = intent.getIntExtra(Params.POSITION, 0)
        val tv_wait_proof_question = findViewById<TextView>(R.id.tv_wait_proof_question)
        tv_wait_proof_question.text = getString(R.string.wait_proof_d, mCatalogsBean.userWaitProofCount)
        mHeadWidget!!.setTitleText(mCatalogsBean.catalogName)
        // The work button is active only when the menu id list contains "1"; otherwise the right
        // text is cleared.
        if (XHApplication.getMenuIdList().indexOf("1") != -1) {
            mHeadWidget!!.setRightText(R.string.work)
            mHeadWidget!!.setRightLayoutOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mAdapter.data == null || mAdapter.data!!.size == 0) {
                        return
                    }
                    val intent = Intent(this@QuestionListActivity, CheckActivity::class.java)
                    intent.putExtra(Params.COACH_CATALOGS, mCatalogsBean as Serializable)
                    // The list travels through the shared BaseHolder rather than the intent, and
                    // onActivityResult reads it back from the same holder.
                    BaseHolder.instance.data = mAdapter.data
                    intent.putExtra(Params.NUMBER, mPage)
                    startActivity(intent)
                }
            })
        } else {
            mHeadWidget!!.setRightText("")
        }
        showProgress()
        // Stores the starting state, ALL, before the first list request so it matches what is
        // fetched.
        XHSPUtil.put(CodeConst.PROOF_STATUS, mProofState)
        presenter.getTopics(XHApplication.getXHApplication().m, mCatalogsBean.catalogId)
        presenter.getCatalogWaitCount(XHApplication.getXHApplication().m, mCatalogsBean.catalogId)
        // First request, for page 1.
        presenter.getData(XHApplication.getXHApplication().m, mCatalogsBean.catalogId, RequestParameters.OrderType.DEFAULT, mProofState, mPage)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        initListener()
    }

    private fun initListener() {
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                mPage = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // The page count uses the total for the unfiltered list and the waiting count for
                // the filtered one.
                val count = if (mProofState == RequestParameters.ProofStatus.ALL) {
                    mCatalogsBean.totalCount
                } else {
                    mCatalogsBean.userWaitProofCount
                }
                mPage++
                mTotalPage = (count - 1) / HttpUrl.PAGE_SIZE + 1
                // A request is sent only while the new page is within range.
                if (mPage <= mTotalPage) {
                    getData()
                }
            }
        })
        tv_wait_proof_question.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mProofState = RequestParameters.ProofStatus.WAIT
                XHSPUtil.put(CodeConst.PROOF_STATUS, mProofState)
                mPage = 1
                getData()
                // Load-more stays on only when the waiting items fill more than one page.
                refreshLayout.setEnableLoadmore(mCatalogsBean.userWaitProofCount > HttpUrl.PAGE_SIZE)
            }
        })
    }

    override fun loadData(response: QuestionResponse) {
        hideProgress()
        mCatalogsBean.totalCount = response.totalCount
        XHSPUtil.put(CodeConst.TOTAL_COUNT, response.totalCount)
        // Same ceiling division on the server total; load-more is turned off once the current page
        // reaches the last one.
        mTotalPage = (mCatalogsBean.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
        if (mPage >= mTotalPage) {
            refreshLayout.setEnableLoadmore(false)
        } else {
            refreshLayout.setEnableLoadmore(true)
        }
        val list = response.questionBeanList
        for (bean in list) {
            Log.v("aaaa", JsonUtil.toJsonString(bean))
        }

        // The empty tip shows only when the first page comes back empty; an empty later page
        // leaves the list in view.
        if (list.isEmpty() && mPage == 1) {
            tip_tv.visibility = View.VISIBLE
        } else {
            tip_tv.visibility = View.GONE
        }

        // Both animations are ended because a response does not say whether refresh or load-more
        // started it.
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        mAdapter.setData(list, mPage == 1)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?) {
        // Undoes the load-more increment so the next attempt asks for the same page; after a
        // failed refresh, 1 drops to 0 and is raised back to 1.
        mPage--
        if (mPage < 1) {
            mPage = 1
        }
        hideProgress()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // Falls back to a toast only when the helper shows no dialog for this error.
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }
    }

    /**记录待批阅数量*/
    private var count = 0
    /**
     * Saves the count so onBackPressed can return it and keeps the catalog bean in step.
     */
    override fun updateWaitCountView(count: Int) {
        this.count = count
        mCatalogsBean.userWaitProofCount = count
        tv_wait_proof_question.text = getString(R.string.wait_proof_d, count)
    }

    //返回后更新
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Params.CODE_10) {
            val list = (BaseHolder.instance.data as List<QuestionBean>).toMutableList()
            // Page number from the returned list size, rounded up: 45 items with a page size of 20
            // give 2+1 = 3.
            mPage = list.size / HttpUrl.PAGE_SIZE + if (list.size % HttpUrl.PAGE_SIZE > 0) 1 else 0
            if (mPage >= mTotalPage) {
                refreshLayout.setEnableLoadmore(false)
            } else {
                refreshLayout.setEnableLoadmore(true)
            }
            mAdapter.setData(list, true)
        }
        // The wait count is requested again on every return, whatever the request code.
        presenter.getCatalogWaitCount(XHApplication.getXHApplication().m, mCatalogsBean.catalogId)
    }

    private fun getData() {
        // Uses the current filter state and page, so callers set mPage first.
        presenter.getData(XHApplication.getXHApplication().m, mCatalogsBean.catalogId, RequestParameters.OrderType.DEFAULT, mProofState, mPage)
    }

    /**
     * Returns the latest wait count and the original position with RESULT_OK, then finishes.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(Params.NUMBER, count)
        intent.putExtra(Params.POSITION, position)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**已批阅/未批阅 */
    private var mProofState = RequestParameters.ProofStatus.ALL

    /**传入的位置，返回时带回*/
    private var position = 0
}
