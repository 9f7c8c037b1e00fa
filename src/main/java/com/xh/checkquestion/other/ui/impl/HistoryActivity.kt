/*
 * Shows a list of coach books supplied by the presenter. The presenter is set up from the intent
 * extras and calls setDatas with the result. Picking an item opens BookDetailActivity for a result
 * and records that book's id in shared preferences.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.CoachBookAdapter
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.dao.INext
import com.xh.checkquestion.other.presenter.impl.HistoryPresenter
import com.xh.checkquestion.other.ui.IHistoryView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_proofs.*

class HistoryActivity : BaseActivity<IHistoryView, HistoryPresenter>(), IHistoryView, INext {
    private var mAdapter = CoachBookAdapter(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_proofs
    }

    override fun initPresenter(): HistoryPresenter {
        return HistoryPresenter()
    }

    override fun initView() {
        // The !! throws if mHeadWidget is still null when initView runs.
        mHeadWidget!!.setTitleText(R.string.history)
        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
        mAdapter.setChange(null)
        recyclerView.adapter = mAdapter
        presenter.init(intent.extras)
    }

    override fun setDatas(coachBeans: List<CoachResponse.CoachBean>) {
        mAdapter.setData(coachBeans, true)
    }

    override fun next(position: Int, bean: CoachResponse.CoachBean, show: Boolean) {
        val intent = Intent(this, BookDetailActivity::class.java)
        intent.putExtra(Params.COACH_BOOK, bean)
        // CAN_CHECK is true only when userWaitProofCount is above 0, so a book with 0 pending gets
        // false.
        intent.putExtra(Params.CAN_CHECK, bean.userWaitProofCount > 0)
        startActivityForResult(intent, 0)
        // The id is saved after the launch is requested, so it always belongs to the book just
        // opened.
        XHSPUtil.put(CodeConst.BOOK_ID, bean.bookId)
    }
}
