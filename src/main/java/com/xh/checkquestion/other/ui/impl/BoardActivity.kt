/*
 * Screen that reads three intent extras, asks QuestionUtil.getBorad for a list built from them and
 * shows it in a vertical RecyclerView through BoardAdapter. When that list is empty, it shows a
 * tip text instead. initPresenter creates a BoardPresenter, but initView never calls it. The back
 * view only finishes the activity.
 */
package com.xh.checkquestion.other.ui.impl

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.BoardAdapter
import com.xh.checkquestion.other.presenter.impl.BoardPresenter
import com.xh.checkquestion.other.ui.IBoardView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.common.util.QuestionUtil
import kotlinx.android.synthetic.main.activity_board.*

class BoardActivity : BaseActivity<IBoardView, BoardPresenter>(), IBoardView {

    private val adapter = BoardAdapter()

    override fun initPresenter(): BoardPresenter {
        return BoardPresenter()
    }

    override fun initView() {
        // Missing string extras come back as null and a missing position as -1; all three go to
        // getBorad unchanged.
        val requestId = intent.getStringExtra(Params.BEAN)
        val questionNo = intent.getIntExtra(Params.POSITION, -1)
        val requestNo = intent.getStringExtra(Params.DATA)
        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        val list = QuestionUtil.getBorad(requestId, questionNo, requestNo)
        // Exactly one of recyclerView and tip_tv is left visible, and the adapter is filled only
        // when there is data.
        if (list.isEmpty()) {
            recyclerView.visibility = View.GONE
            tip_tv.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            tip_tv.visibility = View.GONE
            adapter.refresh(list)
        }
        OnClickHelper.setOnClickListener(back, View.OnClickListener { finish() })
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_board
    }

    override fun isNeedHeadView() = false
}
