/*
 * Shows a paged list of error questions filtered by a date range and an optional search text.
 * Requests go through the presenter, and results come back in loadData or loadFail. mPage is the
 * page being asked for and mTotalPage is worked out from each response's total count; together
 * they turn the load-more control on or off. The date range and search text live in the companion
 * object, so they outlast a single instance. Clearing a non-empty search box is used to start a
 * fresh request through the text watcher.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.QuestionAdapter
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionResponse
import com.xh.checkquestion.dao.IActivity
import com.xh.checkquestion.http.HttpUrl
import com.xh.checkquestion.other.presenter.impl.ErrorQuestionListPresenter
import com.xh.checkquestion.other.ui.IErrorQuestionListView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.OnClickHelper
import com.xh.common.widget.TimeCheckDialog
import com.xh.view.TipDialogHelper
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_errors_list.*
import java.util.regex.Pattern

/**
 * 错题列表界面
 */
class ErrorQuestionListActivity: BaseActivity<IErrorQuestionListView, ErrorQuestionListPresenter>(), IErrorQuestionListView, IActivity<TimeCheckDialog.Time> {
    /**
     * Page currently requested or shown, set to 1 for a fresh query; it goes up before a load-more
     * request and back down on failure.
     */
    private var mPage = 0
     private var mAdapter = QuestionAdapter(this, ArrayList())
    private var mTotalPage = 0
    /**
     * Total from the last response, kept so the title can be recomputed in onActivityResult
     * without a new request.
     */
    private var totalCount = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_errors_list
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun initPresenter(): ErrorQuestionListPresenter {
        return ErrorQuestionListPresenter()
    }

    override fun initView() {
        // Tapping the date area opens the picker with the current range; the chosen range comes
        // back through back().
        OnClickHelper.setOnClickListener(parent_rl, View.OnClickListener {
            TimeCheckDialog(this,
                this@ErrorQuestionListActivity,
                start.text.toString(),
                end.text.toString()
            ).show()
        })

        OnClickHelper.setOnClickListener(head_left_img_iv, View.OnClickListener { finish() })

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                // The page number goes up first, and a request is sent only while the new number
                // is still within mTotalPage; the adapter's lastId is passed as the cursor for the
                // next page.
                if (++mPage <= mTotalPage) {
                    presenter.getData(mAdapter.lastId, start.text.toString(), end.text.toString(), requestText)
                }
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                mPage = 1
                // Clearing a non-empty search box lets afterTextChanged send the request, so none
                // is sent here; otherwise requestText is reset and the unfiltered query is sent
                // directly.
                if (!TextUtils.isEmpty(search.text.toString())) {
                    search.setText("")
                } else {
                    requestText = ""
                    presenter.getData("", start.text.toString(), end.text.toString())
                }
            }
        })

        val emojiFilter = object: InputFilter {
            var emoji: Pattern

            init {
                emoji = Pattern.compile("[\u4e00-\u9fa5]|[ a-zA-Z0-9,.?!，。？！]", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            }

            //source:新输入的字符   start:开始位置   end:结束位置  dest：输入之前文本框内容   dstart:原内容开始位置  dend:原内容的结束位置  返回 null：未匹配要清除的内容
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
                // Input that contains at least one character from the pattern (CJK ideographs,
                // Latin letters, digits, space or the listed punctuation) is kept whole; anything
                // else is replaced with empty text.
                return if (!emoji.matcher(source).find()) "" else null
            }
        }
        search.filters = arrayOf(emojiFilter)

        // Returning true uses up the long click, so the field's default long-press handling does
        // not run.
        search.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                return true
            }
        })

        search.addTextChangedListener(object: TextWatcher {

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // Comparing with requestText drops callbacks for text that has already been
                // requested.
                if (requestText == text) {
                    return
                } else {
                    requestText = text
                }
                mPage = 1
                // An empty box sends the unfiltered query; any other text is sent as the search
                // term.
                if ("" == text) {
                    presenter.getData("", start.text.toString(), end.text.toString())
                } else {
                    presenter.getData("", start.text.toString(), end.text.toString(), text)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        })

        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter

        // A blank stored start time means no range has been chosen yet, so defaults are requested;
        // otherwise the range kept in the companion object is restored and page 1 is loaded.
        if (TextUtils.isEmpty(startTime)) {
            presenter.getDefault()
        } else {
            start.text = startTime
            end.text = endTime
            mPage = 1
            presenter.getData("", start.text.toString(), end.text.toString())
        }
    }

    override fun loadData(response: QuestionResponse) {
        totalCount = response.totalCount
        title_tv.text = getString(R.string.errors_number, totalCount)
        // Rounds totalCount over PAGE_SIZE up: with a page size of 20, 41 items give 40/20+1 = 3
        // pages, and 0 items give 1 because -1/20 truncates to 0.
        mTotalPage = (response.totalCount - 1) / HttpUrl.PAGE_SIZE + 1
        if (mPage >= mTotalPage) {
            refreshLayout.setEnableLoadmore(false)
        } else {
            refreshLayout.setEnableLoadmore(true)
        }
        val data = response.questionBeanList
        // The empty tip appears only when the first page is empty, never for an empty later page.
        if (data.isEmpty() && mPage == 1) {
            tip_tv.visibility = View.VISIBLE
        } else {
            tip_tv.visibility = View.GONE
        }
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // The second argument tells the adapter whether this response is the first page.
        mAdapter.setData(data, mPage == 1)

        XHSPUtil.put(CodeConst.TOTAL_COUNT, response.totalCount)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?) {
        // Undoes the increment made for the failed request, never going below 1.
        if (--mPage < 1) mPage = 1
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }
    }

    override fun back(t: TimeCheckDialog.Time) {
        startTime = t.start
        endTime = t.end
        start.text = startTime
        end.text = endTime
        mPage = 1
        // As in onRefresh, clearing a non-empty search lets the text watcher send the request for
        // the new range.
        if (!TextUtils.isEmpty(search.text.toString())) {
            search.setText("")
        } else {
            presenter.getData("", start.text.toString(), end.text.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Params.CODE_10) {
            // The list handed back by the launched screen is read from the shared holder and
            // copied into a mutable list.
            val datas = (BaseHolder.instance.data as List<QuestionBean>).toMutableList()
            // Rounds size over PAGE_SIZE up so that load-more carries on after the items already
            // held: 45 items with a page size of 20 give 2 + 1 = 3.
            mPage = datas.size / HttpUrl.PAGE_SIZE + if (datas.size % HttpUrl.PAGE_SIZE > 0) 1 else 0

            if (mPage >= mTotalPage) {
                refreshLayout.setEnableLoadmore(false)
            } else {
                refreshLayout.setEnableLoadmore(true)
            }
            mAdapter.setData(datas, true)
            // The title count is the stored total minus the value presenter.check returns for the
            // list that came back.
            title_tv.text = getString(R.string.errors_number, totalCount - presenter.check(datas))
        }
    }

    /**
     * Shared by all instances, so the range and search text survive leaving and reopening this
     * screen.
     */
    companion object {
        var startTime: String = ""
        var endTime: String = ""
        var requestText = ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the search text is reset; startTime and endTime are kept for the next instance.
        requestText = ""
    }
}
