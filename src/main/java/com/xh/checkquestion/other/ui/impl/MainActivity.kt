/*
 * Shows a paged, searchable list of coach books and switches it between normal and edit modes.
 * Pull-to-refresh, load-more, search edits and OK results from child screens all reset or advance
 * mPage and then call presenter.getData. Results come back through loadData or loadFail, which
 * undo the page step on failure. The edit mode lives in the EDIT_STATUS preference, so checkState
 * can reapply it on each resume. The total label mirrors presenter.localsNum after every local
 * change.
 */
package com.xh.checkquestion.other.ui.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.CoachBookAdapter
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.dao.IChangeLocal
import com.xh.checkquestion.dao.INext
import com.xh.checkquestion.green.Local
import com.xh.checkquestion.other.presenter.impl.MainPresenter
import com.xh.checkquestion.other.ui.IMainView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.EditState
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_main.*
import java.io.Serializable

class MainActivity : BaseActivity<IMainView, MainPresenter>(), IMainView, IChangeLocal, INext {
    /**
     * Time of the last back or home press, paired with mBackNum for the double-press exit.
     */
    private var mFirstTime: Long = 0
    /**
     * Page numbering starts at 1, and mTotalPage from the latest response caps load-more.
     */
    private var mPage: Int = 0
    private var mTotalPage: Int = 0
    private var mAdapter: CoachBookAdapter = CoachBookAdapter(this@MainActivity)
    /**
     * Collects every bean loaded across pages and is cleared whenever page 1 arrives, so the
     * history screen sees the whole loaded list.
     */
    private val coachs = ArrayList<CoachResponse.CoachBean>()
    /**
     * Holds the last search text sent; empty means an unfiltered listing, and loadData only calls
     * checkLocals in that case.
     */
    private var requestText = ""

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        // Storing the cancel label marks normal mode, so the checkState(false) call in onResume
        // starts the screen in normal mode.
        XHSPUtil.put(CodeConst.EDIT_STATUS, resources.getString(R.string.cancel))

        val manager = LinearLayoutManager(this)
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        mAdapter.setChange(this)

        mPage = 1
        presenter.getData(XHApplication.getXHApplication().m, mPage)
        initListener()

        total.setText(presenter.localsNum.toString())
        presenter.init(this@MainActivity)
    }

    private fun initListener() {
        //编辑
        OnClickHelper.setOnClickListener(edit) { checkState(true) }

        OnClickHelper.setOnClickListener(errors){
            startActivity(Intent(this@MainActivity, ErrorQuestionListActivity::class.java))
        }
        //设置
        OnClickHelper.setOnClickListener(tvSettingText) {
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        }

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {//头部下拉刷新
                super.onRefresh(refreshLayout)
                mPage = 1
                // Clearing the search box makes afterTextChanged request page 1 with no filter, so
                // only an already empty box requests directly.
                if (!TextUtils.isEmpty(search.getText().toString())) {
                    search.setText("")
                } else {
                    requestText = ""
                    presenter.getData(XHApplication.getXHApplication().m, mPage)
                }
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {//加载更多
                // The page is advanced before the request, and loadFail steps it back if the
                // request fails.
                mPage++
                if (mPage <= mTotalPage) {
                    presenter.getData(XHApplication.getXHApplication().m, mPage, requestText)
                }
            }
        })

        //查看历史：
        OnClickHelper.setOnClickListener(history) {
            if (coachs.size == 0)
                return@setOnClickListener

            // Each loaded bean whose bookId matches a presenter coach is kept, and each coach
            // matches at most once. For example, loaded [A, B, C] against coaches [C, A] gives [A,
            // C] in list order.
            val localsBeen = presenter.coaches
            val beans = ArrayList<CoachResponse.CoachBean>()

            if (localsBeen.isNotEmpty()) {
                for (bean in coachs) {
                    if (localsBeen.isEmpty())
                        break
                    for (local in localsBeen) {
                        if (local.bookId == bean.bookId) {
                            // Removing during the loop works only because break stops that
                            // iteration right after the removal.
                            localsBeen.remove(local)
                            beans.add(bean)
                            break
                        }
                    }
                }
            }
            val intent = Intent(this@MainActivity, HistoryActivity::class.java)
            intent.putExtra(Params.BEANS, beans as Serializable)
            startActivityForResult(intent, 2)
        }

        OnClickHelper.setOnClickListener(drift_bt) {
            // Proofing opens only when presenter.localsNum is nonzero.
            if (presenter.localsNum == 0) {
                ToastUtil.showShort(this@MainActivity, R.string.zero_checks)
                return@setOnClickListener
            }

            val intent2 = Intent(this@MainActivity, ProofActivity::class.java)
            startActivityForResult(intent2, 1)
        }

        var emoji = EmojiFilter()
        search.filters = arrayOf(emoji)
        // Returning true consumes the long press, so the EditText's default long-press handling
        // does not run.
        search.setOnLongClickListener(View.OnLongClickListener { true })
        search.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // Skips a duplicate request when the text equals the one already requested.
                if (requestText == text)
                    return
                requestText = text
                mPage = 1
                if ("" == text) {
                    presenter.getData(XHApplication.getXHApplication().m, mPage)
                } else {
                    presenter.getData(XHApplication.getXHApplication().m, mPage, text)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })

    }

    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }

    override fun onResume() {
        super.onResume()
        checkState(false)
    }

    private fun checkState(change: Boolean) {
        val editText = resources.getString(R.string.edit)
        // Trace: when the status is cancel and edit is tapped (change=true), edit != cancel enters
        // edit mode and stores edit. A second tap fails the test and returns to normal. With
        // change=false the stored edit satisfies equality, so the same mode is kept.
        val status = XHSPUtil.get(CodeConst.EDIT_STATUS, resources.getString(R.string.cancel)) as String
        if (if (change) editText != status else editText == status) {
            edit.setText(R.string.cancel)
            errors.setVisibility(View.GONE)
            XHSPUtil.put(CodeConst.EDIT_STATUS, resources.getString(R.string.edit))
            change(EditState.EDIT)
        } else {
            edit.setText(R.string.edit)
            errors.setVisibility(View.VISIBLE)
            XHSPUtil.put(CodeConst.EDIT_STATUS, resources.getString(R.string.cancel))
            change(EditState.NORMAL)
        }
    }

    private var mBackNum: Int = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // A press more than 1000 ms after the last one restarts the count at 1 and shows the
            // hint. A second press inside that window reaches 2 and finishes the application.
            mBackNum++
            if (Math.abs(System.currentTimeMillis() - mFirstTime) > 1000) {
                mBackNum = 1
            }
            mFirstTime = System.currentTimeMillis()
            if (mBackNum == 1) {
                showToast(getString(R.string.return_check_close))
            } else if (mBackNum == 2) {
                (application as XHApplication).finish()
            }
            // Both keys are consumed, so the default back behaviour never runs here.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun loadData(data: CoachResponse) {
        // The callback stops when the synthetic view lookup returns null.
        if (refreshLayout == null) {
            return
        }
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        mTotalPage = data.totalPage
        // The flag tells the adapter whether this page is the first one.
        mAdapter.setData(data.coachBeanList, mPage == 1)
        // On the last page load-more is switched off, and the full adapter list goes to
        // checkLocals for unfiltered results only.
        if (mPage >= mTotalPage) {
            refreshLayout.setEnableLoadmore(false)

            if (TextUtils.isEmpty(requestText)) {
                presenter.checkLocals(mAdapter.getDatas())
            }
        } else {
            refreshLayout.setEnableLoadmore(true)
        }

        if (1 == mPage) {
            coachs.clear()
        }
        coachs.addAll(data.coachBeanList)
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?) {
        if (refreshLayout == null) {
            return
        }

        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        // Reverses the load-more increment: a failed page 3 returns to page 2, and a failed first
        // page stays at 1.
        mPage--
        if (mPage < 1)
            mPage = 1
        hideProgress()

        //下面代码处理各种错误
        // 返回true代表错误已处理，false代表需要吐rawMessage了
        if (!TipDialogHelper.showTipDialog(this@MainActivity, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }
    }

    override fun change(state: EditState) {
        when (state) {
            // NORMAL shows the search bar and keyboard and hides the proof button, and EDIT does
            // the reverse; the adapter gets 1 or 0 to match.
            EditState.NORMAL//显示
            -> {
                search_parent.setVisibility(View.VISIBLE)
                show()
                drift_bt.setVisibility(View.GONE)

                mAdapter.change(1)
            }
            EditState.EDIT//隐藏
            -> {
                search_parent.setVisibility(View.GONE)
                hide()
                drift_bt.setVisibility(View.VISIBLE)
                mAdapter.change(0)
            }
        }
    }

    override fun next(position: Int, bean: CoachResponse.CoachBean, show: Boolean) {
        //bookId 详情
        val intent = Intent(this@MainActivity, BookDetailActivity::class.java)
        intent.putExtra(Params.COACH_BOOK, bean as Serializable)
        // The detail screen may check the book only when the user has proofs waiting on it.
        intent.putExtra(Params.CAN_CHECK, bean.userWaitProofCount > 0)
        startActivityForResult(intent, 0)
        // The selected book's id is saved to preferences after the detail screen is started.
        XHSPUtil.put(CodeConst.BOOK_ID, bean.bookId)
    }

    override fun addLocal(local: Local?) {
        // A null local means it could not be added, so an error toast replaces the count update.
        if (local == null) {
            ToastUtil.showShort(this@MainActivity, resources.getString(R.string.proofs_num_erro))
        } else {
            total.text = presenter.localsNum.toString()
        }
    }

    override fun removeLocal(local: Local) {
        total.setText(presenter.localsNum.toString())
    }

    override fun notifyChange() {
        total.setText(presenter.localsNum.toString())
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes are not checked, so any OK result from the detail, proof or history screen
        // reloads page 1 the same way pull-to-refresh does.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        mPage = 1
        if (!TextUtils.isEmpty(search.getText().toString())) {
            search.setText("")
        } else {
            presenter.getData(XHApplication.getXHApplication().m, mPage)
        }
        total.text = presenter.localsNum.toString()
    }

    private fun hide() {
        //隐藏软键盘
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Keyboard failures are only printed, so the mode change still finishes.
        try {
            manager.hideSoftInputFromWindow(search.getWindowToken(), 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun show() {
        // Focus comes first so that the soft input targets the search box.
        search.requestFocus()
        //弹出键盘
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            manager.showSoftInput(search, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
