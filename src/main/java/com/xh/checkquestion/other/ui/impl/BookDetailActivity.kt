/*
 * Displays the catalog list of one coach book and lets the user switch between a browse mode and
 * an edit mode, where catalog entries can be checked and sent on to a proof screen. The book
 * arrives as a serialized intent extra and is handed to BookDetailPresenter. The presenter loads
 * catalogs, tracks the checked count in localsNum and reports back through loadData,
 * adapterChange, notifyItem, notifyChange and showPoint. The edit mode is written through XHSPUtil
 * under EDIT_STATUS and read back in initView, and an OK result from a child screen triggers a
 * reload.
 */
package com.xh.checkquestion.other.ui.impl

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.CoachCatalogsAdapter
import com.xh.checkquestion.bean.CatalogPlanResponse
import com.xh.checkquestion.bean.CoachResponse
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.dao.IChangeCatalog
import com.xh.checkquestion.other.presenter.impl.BookDetailPresenter
import com.xh.checkquestion.other.ui.IBookDetailView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.common.widget.box.SmoothCheckBox
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.xhcore.common.util.XHSPUtil
import kotlinx.android.synthetic.main.activity_book_detail.*

class BookDetailActivity : BaseActivity<IBookDetailView, BookDetailPresenter>(), IBookDetailView, IChangeCatalog{

    private lateinit var mCoachBook:CoachResponse.CoachBean
    private var show = false
    // Uses INVISIBLE rather than GONE, so the red marker keeps its space in the layout when
    // hidden.
    override fun showPoint(visible: Boolean) {
        if (visible) {
            (red as ImageView).visibility = View.VISIBLE
        } else {
            (red as ImageView).visibility = View.INVISIBLE
        }
    }

    override fun initPresenter(): BookDetailPresenter {
        return BookDetailPresenter()
    }
    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_book_detail
    }


    override fun initView() {
        mCoachBook = intent.getSerializableExtra(Params.COACH_BOOK) as CoachResponse.CoachBean
        mAdapter.setBookId(mCoachBook.bookId)
        var canCheck = intent.getBooleanExtra(Params.CAN_CHECK,false)
        // The stored value is the "edit" string while edit mode is active, because the button then
        // reads "cancel". With nothing stored, the default "cancel" string makes show false, so
        // the screen opens in browse mode.
        show = resources.getString(R.string.edit) == XHSPUtil.get(CodeConst.EDIT_STATUS,resources.getString(R.string.cancel))
        if (canCheck){
            edit.text = resources.getString(R.string.edit)
            OnClickHelper.setOnClickListener(edit){
                var text = (it as TextView).text.toString()
                // Each click flips the button label, stores the matching EDIT_STATUS and shows or
                // hides drift_bt. change(0) is the edit-mode adapter state and change(1) is browse
                // mode, the same mapping used for show below.
                if (resources.getString(R.string.edit)== text){
                    edit.text = resources.getString(R.string.cancel)
                    XHSPUtil.put(CodeConst.EDIT_STATUS,resources.getString(R.string.edit))
                    drift_bt.visibility = View.VISIBLE
                    mAdapter.change(0)
                }else{
                    edit.text = resources.getString(R.string.edit)
                    XHSPUtil.put(CodeConst.EDIT_STATUS,resources.getString(R.string.cancel))
                    drift_bt.visibility = View.GONE
                    mAdapter.change(1)
                }
            }
            // Restores edit-mode visuals from the stored state without touching the adapter; the
            // adapter mode is set further down.
            if (show){
                edit.text = resources.getString(R.string.cancel)
                drift_bt.visibility = View.VISIBLE
            }
        }else{
            edit.visibility = View.GONE
        }
        OnClickHelper.setOnClickListener(head_left_img_iv){
            finish()
        }

        OnClickHelper.setOnClickListener(work){
            var intent = Intent(this, SpotCheckActivity::class.java)
            intent.putExtra(Params.COACH_BOOK,mCoachBook)
            intent.putExtra(Params.BEANS,presenter.cts as ArrayList<CatalogPlanResponse>)
            startActivity(intent)
        }
        // showProgress runs before the spot-check state and catalog requests; in this class only
        // loadFail hides it.
        presenter. addToDB(mCoachBook.bookId)
        showProgress()
        presenter.questionSpotCheckState(mCoachBook.bookId)
        presenter.getData(XHApplication.getXHApplication().m,mCoachBook.bookId)
        name.text = mCoachBook.bookName

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // When show is true the adapter starts in state 0 (edit); otherwise it starts in state 1
        // (browse).
        mAdapter.change(if(!show){1}else{0})
        mAdapter.setChange(this)
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object :RefreshListenerAdapter(){
            override  fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                presenter.getData(XHApplication.getXHApplication().m,mCoachBook.bookId)
            }
        })
        // Shows the checked count as it stands now. notifyChange and changeState keep it current
        // afterwards.
        total.text = presenter.localsNum.toString()
        if (show && resources.getString(R.string.edit) == edit.text.toString()){
            edit.performClick()
        }
        OnClickHelper.setOnClickListener(drift_bt){
            // With zero checked entries the proof screen is not opened, and a toast explains why.
            if (presenter.localsNum==0){
                ToastUtil.showShort(this,R.string.zero_checks)
                return@setOnClickListener
            }
            val intent = Intent(this, ProofActivity::class.java)
            // Request code 1 is matched in onActivityResult, which reloads the catalogs on an OK
            // result.
            startActivityForResult(intent,1)
        }
    }

    // Created at construction, so initView can call setBookId and change on it before attaching it
    // to the RecyclerView.
    private var mAdapter = CoachCatalogsAdapter(ArrayList())

    override fun onBackPressed() {
        // Back always reports RESULT_OK to the caller, whatever happened on this screen.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun loadData(data: List<ProofCoachCatalogsBean>) {
        list = data
        mAdapter.setNewData(data)
        refreshLayout.finishRefreshing()
    }

    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String, uploadInfo: String?) {
        refreshLayout.finishRefreshing()
        hideProgress()
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }
    }

    override fun notifyItem(position: Int,check:Boolean) {
        if (position<0)return
        // findViewHolderForLayoutPosition returns null for rows that are not laid out, so only
        // visible rows get the animated checkbox update.
        var holder:BaseViewHolder = recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder ?: return
        var view = holder.getView<SmoothCheckBox>(R.id.scb)
        // Calling setChecked only on a real difference avoids restarting the animation on a box
        // that already matches.
        if (view.isChecked !=check)
            view.setChecked(check,true)
    }

    override fun notifyChange() {
        total.text = presenter.localsNum.toString()
    }

    private var list:List<ProofCoachCatalogsBean>? = null

    override fun adapterChange(){
        if (null != refreshLayout)
            refreshLayout.finishRefreshing()
        mAdapter.notifyDataSetChanged()
        notifyChange()
    }

    override fun changeState(proof: ProofCoachCatalogsBean): Boolean {
        // The presenter decides whether the toggle is accepted. A false return tells the adapter
        // to reject it, and the total is refreshed only on success.
        return if (!presenter.changeCheck(proof)){
            false
        }else{
            total.text = presenter.localsNum.toString()
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK!=resultCode) return
        // Guards against the result arriving before the views or the presenter exist.
        if (null == total || null == presenter) return
        // The spot-check state is refreshed for every OK result before the request code is
        // examined.
        presenter.questionSpotCheckState(mCoachBook.bookId)
        when(requestCode){
            0->{
                // Request 0 reloads only when the result carries extras. Request 1 reloads
                // unconditionally.
                if (null == data || null == data.extras)return
                presenter.getData(XHApplication.getXHApplication().m,mCoachBook.bookId)
            }
            1->presenter.getData(XHApplication.getXHApplication().m,mCoachBook.bookId)
        }
    }
}
