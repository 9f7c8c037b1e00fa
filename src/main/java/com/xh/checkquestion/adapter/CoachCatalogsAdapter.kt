/*
 * Binds a tree of catalog rows into a multi-type list. Type 0 rows expand or collapse their
 * children, and type 1 rows open a question list for their catalog. Each bind sets the publish
 * status label and its colour, the waiting count, an indent and text size taken from level, and an
 * optional checkbox. change() switches checkbox mode for every row and rebinds them all. setChange
 * supplies a callback that can veto a check, and setBookId gives the id that leaf taps pass along
 * in the intent.
 */
package com.xh.checkquestion.adapter

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.dao.IChangeCatalog
import com.xh.checkquestion.other.ui.impl.QuestionListActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.common.widget.box.SmoothCheckBox
import com.xh.xhcore.common.util.XHSPUtil

import java.io.Serializable

class CoachCatalogsAdapter(data:List<ProofCoachCatalogsBean>):BaseMultiItemQuickAdapter<ProofCoachCatalogsBean,BaseViewHolder>(data) {

    /**
     * Loaded once on first bind and indexed by publishStatus, so every status value must fall
     * within the array's bounds.
     */
    private var codeNames: Array<String>? = null

    private var bookId:String = ""
    private var change: IChangeCatalog? = null

    init {
        addItemType(0, R.layout.layout_item_coach_catalogs_one_info)
        addItemType(1, R.layout.layout_item_coach_catalogs_two_info)
    }

    /**
     * Selection mode flag; it is true only after change receives 0.
     */
    private var show = false

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    fun setChange(change: IChangeCatalog) {
        this.change = change
    }

    fun change(state:Int){
        // Any state other than 0 hides the checkbox column on every row.
        show = state == 0
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, proof: ProofCoachCatalogsBean) {

        if(codeNames == null){
            codeNames = mContext.resources.getStringArray(R.array.codeNames)
        }

        val tv = helper.getView<TextView>(R.id.tv_coach_catalogs_name)
        tv.text = proof.catalogName

        val publisgStatus = proof.publishStatus
        helper.setText(R.id.tv_proof_state,codeNames!![publisgStatus])

        // Statuses at or below RECORDED get one colour, PRE_PROOF or PROOFING get a second, and
        // all others a third.
        if(proof.publishStatus <= CodeConst.PublishStatus.RECORDED){
            helper.getView<View>(R.id.tv_proof_state).setBackgroundColor(mContext.resources.getColor(R.color.color_ffaaa3))
        }else if(proof.publishStatus == CodeConst.PublishStatus.PRE_PROOF || proof.publishStatus == CodeConst.PublishStatus.PROOFING){
            helper.getView<View>(R.id.tv_proof_state).setBackgroundColor(mContext.resources.getColor(R.color.color_ffb62a))
        }else{
            helper.getView<View>(R.id.tv_proof_state).setBackgroundColor(mContext.resources.getColor(R.color.color_59d1a3))
        }

        helper.setText(R.id.tv_total_number,proof.totalCount.toString())
        helper.setText(R.id.tv_wait_proof_count,proof.userWaitProofCount.toString())
        if(proof.userWaitProofCount <= 0){
            helper.getView<View>(R.id.tv_wait_proof_count).visibility = View.GONE
        }else{
            helper.getView<View>(R.id.tv_wait_proof_count).visibility = View.VISIBLE
        }

        var item1 = helper.getView<View>(R.id.catalog_item).layoutParams as LinearLayout.LayoutParams
        // Each level adds 20 px of left margin, so level 2 gives 40.
        item1.leftMargin = proof.level * 20
        helper.getView<View>(R.id.catalog_item).layoutParams = item1

        val scb = helper.getView<SmoothCheckBox>(R.id.scb)

        // The listener is replaced on every bind, so it captures the bean currently shown rather
        // than one from a recycled row.
        scb.setOnClick(object :SmoothCheckBox.OnClick{
            override fun click(isCheck: Boolean) {
                proof.ischeck = isCheck
                if (change != null) {
                    // If the callback rejects the change, both the bean and the box go back to the
                    // previous state; with no callback set, the change always stands.
                    if(!change!!.changeState(proof)){
                        proof.ischeck = !isCheck
                        scb.setChecked(!isCheck)
                    }
                }
            }
        })

        if(show){
            // In selection mode, rows with nothing waiting keep their space with INVISIBLE but
            // show no box.
            if(proof.userWaitProofCount > 0){
                helper.getView<View>(R.id.sb_parent).visibility = View.VISIBLE
                scb.setChecked(proof.ischeck,false)
            }else{
                helper.getView<View>(R.id.sb_parent).visibility = View.INVISIBLE
            }
        }else{
            helper.getView<View>(R.id.sb_parent).visibility = View.GONE
        }


        // A tap on the wider container is forwarded to the box through performClick.
        helper.getView<View>(R.id.sb_parent).setOnClickListener {
            scb.performClick()
        }

        // Text shrinks by 2 px per level, capped at level 3. If sp_24 resolves to 48 px, level 1
        // gives 46 and level 5 gives 42.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.resources.getDimensionPixelSize(R.dimen.sp_24) - ((if(proof.level <= 3)  proof.level else 3 ) * 2).toFloat())

       when(proof.itemType){
           0 -> one(helper,proof)
           1 -> two(helper,proof)
       }

        //position
        proof.position = helper.adapterPosition

    }

    private fun one(helper:BaseViewHolder,item:ProofCoachCatalogsBean){
        // The arrow is selected while the row is collapsed.
        helper.getView<View>(R.id.iv_catalog_show).isSelected = !item.isExpanded

        OnClickHelper.setOnClickListener(helper.itemView,object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The current adapter position is used rather than one captured at bind time; the
                // bean's flag is updated afterwards, so the next tap takes the other branch.
                if (!item.isExpanded) {
                    expand(helper.adapterPosition )
                    item.setExpand(true)
                }else{
                    collapse(helper.adapterPosition )
                    item.setExpand(false)
                }
            }

        })
    }

    private fun two(helper: BaseViewHolder, proof: ProofCoachCatalogsBean) {

        OnClickHelper.setOnClickListener(helper.itemView,object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Sends the bean, its adapter position and bookId. mContext must be an Activity
                // for the cast, and the result returns to it with request code 0.
                val intent =  Intent(mContext,QuestionListActivity::class.java)
                intent.putExtra(Params.COACH_CATALOGS,proof as Serializable);
                intent.putExtra(Params.POSITION,helper.adapterPosition)
                intent.putExtra(Params.BOOKID,bookId)
                (mContext as Activity).startActivityForResult(intent,0)
                // The catalog id is written to shared preferences after the launch call.
                XHSPUtil.put(CodeConst.CATALOG_ID,proof.catalogId)
            }
        })

    }
}
