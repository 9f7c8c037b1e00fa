/*
 * Shows the catalogs of one coach book, taking the book bean and a list of catalog plans from the
 * launching intent. The presenter first stores that list locally, then loads the catalog list from
 * the server and returns it through loadData, or reports a failure through loadFail.
 * Pull-to-refresh and an OK result from a started screen both run presenter.refresh for the same
 * book id. A counter shows presenter.localsNum and is rewritten by notifyChange. The bottom button
 * opens ProofActivity only while that count is above zero.
 */
package com.xh.checkquestion.other.ui.impl

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.SpotCheckAdapter
import com.xh.checkquestion.bean.CatalogPlanResponse
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.other.presenter.impl.SpotCheckPresenter
import com.xh.checkquestion.other.ui.ISpotCheckView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.common.widget.box.SmoothCheckBox
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import kotlinx.android.synthetic.main.activity_spot_check.*

class SpotCheckActivity : BaseActivity<ISpotCheckView, SpotCheckPresenter>(), ISpotCheckView {

    // Assigned from the intent at the start of initView, so reading it earlier throws an
    // uninitialized-property exception.
    private lateinit var mCoachBook: CoachResponse.CoachBean
    private var mAdapter: SpotCheckAdapter = SpotCheckAdapter(arrayListOf())

    //获取布局
    override fun getLayoutResId() = R.layout.activity_spot_check

    //是否有头部
    override fun isNeedHeadView() = false

    //初始化 Presenter
    override fun initPresenter(): SpotCheckPresenter {
        return SpotCheckPresenter()
    }
    //初始化View
    override fun initView() {
        // The cast throws if the extra is missing or of another type, because the target type is
        // non-null.
        mCoachBook =   intent.getSerializableExtra(Params.COACH_BOOK)as (CoachResponse.CoachBean)
        val headMoreTv = findViewById<ImageView>(R.id.head_left_img_iv)

        //返回按钮
        OnClickHelper.setOnClickListener(headMoreTv, View.OnClickListener {
            finish()
        })
        // The adapter gets the book id before any data is requested, so it is in place when rows
        // arrive.
        mAdapter.setBookId(mCoachBook.bookId)
        // 添加到db
        presenter.addToDB(mCoachBook.bookId, intent.getSerializableExtra(Params.BEANS) as List<CatalogPlanResponse>)
        // 请求服务器
        showProgress()
        // The progress indicator shown here is hidden in loadFail.
        presenter.getData(XHApplication.getXHApplication().m, mCoachBook.bookId)

        val tv = findViewById<View>(R.id.name) as TextView
        tv.text = mCoachBook.bookName

        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
// 禁用加载更多
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                presenter.refresh(
                    XHApplication.getXHApplication().m,
                    mCoachBook.bookId
                )
            }
        })

        val total = findViewById<View>(R.id.total) as TextView
        // This reads the count once at setup, and notifyChange keeps it current afterwards.
        total.text = presenter.localsNum.toString()
        // 暂存后还需要去后序操作
        val driftBt = findViewById<View>(R.id.drift_bt) as LinearLayout
        OnClickHelper.setOnClickListener(driftBt, View.OnClickListener {
            // With no local checks there is nothing to submit, so only a toast is shown.
            if (presenter.localsNum == 0) {
                ToastUtil.showShort(this, R.string.zero_checks)
                return@OnClickListener
            }
            val intent = Intent(this, ProofActivity::class.java)
            // Request code 1 matches the branch in onActivityResult that refreshes after
            // returning.
            startActivityForResult(intent, 1)
        })
    }

    override fun onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private var list: List<ProofCoachCatalogsBean>? = null

    override fun loadData(data: List<ProofCoachCatalogsBean>) {
        // The full list is replaced rather than appended, because load-more is disabled.
        this.list = data
        mAdapter!!.setNewData(this.list)
        refreshLayout.finishRefreshing()
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?) {
        refreshLayout.finishRefreshing()
        hideProgress()
        // When showTipDialog returns false, the plain tip text is shown as a toast instead.
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }
    }

    override fun notifyItem(position: Int, check: Boolean) {
        // Negative positions are ignored.
        if (position < 0) return
        // 不在屏幕内的条目没有 ViewHolder
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder ?: return
        val smoothCheckBox = holder.getView<SmoothCheckBox>(R.id.scb)
        // The box is toggled only when its state differs, so a matching box does not replay the
        // animation.
        if (smoothCheckBox.isChecked() != check) {
            smoothCheckBox.setChecked(check, true)
        }
    }

    override fun notifyChange() {
        total.text = "" + presenter.localsNum
    }

    override fun adapterChange() {
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing()
        }
        // Every row is rebound, then the counter is refreshed from presenter.localsNum.
        mAdapter!!.notifyDataSetChanged()
        notifyChange()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, or arriving before the views and presenter exist, are
        // ignored.
        if (Activity.RESULT_OK != resultCode) return
        if (null == total || null== presenter)  return
        when (requestCode) {
            0-> {
                // For request 0, a refresh runs only when the result intent carries extras, while
                // request 1 refreshes without that check.
                if (null != data && null != data.getExtras()) {
                    presenter!!.refresh(
                        XHApplication.getXHApplication().m,
                        mCoachBook!!.bookId
                    )
                }
            }
            1 -> // 暂存后回到上个页面
                presenter!!.refresh(
                    XHApplication.getXHApplication().m,
                    mCoachBook!!.bookId
                )
        }
    }
}
