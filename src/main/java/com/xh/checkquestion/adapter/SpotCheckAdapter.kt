/*
 * Displays a catalog tree for spot checking using two row layouts chosen by each bean's
 * `itemType`. `convert` fills the name, the total, the count still waiting and a leaf status
 * badge. It also indents and shrinks the text by level, then hands type 0 rows to `one` for expand
 * and collapse and type 1 rows to `two`, which opens `SpotListActivity`. `setBookId` should be
 * called before rows are tapped, because the id is passed in the intent.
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
import com.xh.checkquestion.other.ui.impl.SpotListActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.OnClickHelper
import com.xh.xhcore.common.util.XHSPUtil

import java.io.Serializable

/**
 * Description： 抽检-目录
 */
class SpotCheckAdapter(data: List<ProofCoachCatalogsBean>) : BaseMultiItemQuickAdapter<ProofCoachCatalogsBean, BaseViewHolder>(data) {

    /**
     * Type 0 rows use the expandable parent layout and type 1 rows use the openable layout.
     */
    init {
        addItemType(0, R.layout.layout_item_coach_catalogs_one_info)
        addItemType(1, R.layout.layout_item_coach_catalogs_two_info)
    }

    private var bookId = ""

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    override fun convert(helper: BaseViewHolder, item: ProofCoachCatalogsBean) {
        val tvName = helper.getView<TextView>(R.id.tv_coach_catalogs_name)
        tvName.text = item.catalogName
        helper.setText(R.id.tv_total_number, item.totalCount.toString())

        // A negative count hides the waiting figure. The badge text and visibility set in this
        // branch are decided again by the `isLeaf` block below.
        if (item.count < 0) {
            helper.getView<View>(R.id.tv_wait_proof_count).visibility = View.GONE
            if (item.isLeaf) {
                helper.setText(R.id.tv_proof_state, "待抽检")
                helper.getView<View>(R.id.tv_proof_state).visibility = View.GONE
            } else {
                helper.setText(R.id.tv_proof_state, "")
                helper.getView<View>(R.id.tv_proof_state).visibility = View.GONE
            }
        } else {
            // With a total of 10 and a count of 7 the row shows 3; with a count of 10 the figure
            // turns INVISIBLE, so it still takes up its space.
            var wait = item.totalCount - item.count
            if (wait > 0) {
                helper.setText(R.id.tv_wait_proof_count, wait.toString())
                helper.getView<View>(R.id.tv_wait_proof_count).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.tv_wait_proof_count).visibility = View.INVISIBLE
            }
        }

        if (!item.isLeaf) {
            helper.getView<View>(R.id.tv_proof_state).visibility = View.GONE
        } else {
            // Only leaves with status 2 (waiting label) or 3 (done label) show a coloured badge.
            // Any other status, including null, leaves it invisible but still taking space.
            if (item.catalogStatus != null && 2L == item.catalogStatus) {
                helper.getView<View>(R.id.tv_proof_state).visibility = View.VISIBLE
                helper.setText(R.id.tv_proof_state, "待抽检")
                helper.getView<View>(R.id.tv_proof_state).setBackgroundColor(mContext.resources.getColor(R.color.color_ffb62a))
            } else if (item.catalogStatus != null && 3L == item.catalogStatus) { //已抽检
                helper.getView<View>(R.id.tv_proof_state).visibility = View.VISIBLE
                helper.setText(R.id.tv_proof_state, "已抽检")
                helper.getView<View>(R.id.tv_proof_state).setBackgroundColor(mContext.resources.getColor(R.color.color_59d1a3))
            } else {
                helper.getView<View>(R.id.tv_proof_state).visibility = View.INVISIBLE
            }
        }

        val params = helper.getView<View>(R.id.catalog_item).layoutParams as LinearLayout.LayoutParams
        // Each level indents the row by 20 px, so level 2 gets a left margin of 40.
        params.leftMargin = item.level * 20
        helper.getView<View>(R.id.catalog_item).layoutParams = params
        helper.getView<View>(R.id.sb_parent).visibility = View.GONE

        // Text shrinks 2 px per level, capped at level 3; a level-5 row uses the sp_24 pixel size
        // minus 6.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mContext.resources.getDimensionPixelSize(R.dimen.sp_24) - 2 * (if (item.level > 3) 3 else item.level)).toFloat())

        when (item.itemType) {
            0 -> {
                one(helper, item)
            }
            1 -> {
                two(helper, item)
            }
        }

        // Stores the position at bind time on the bean itself.
        item.position = helper.adapterPosition
    }


    private fun one(helper: BaseViewHolder, item: ProofCoachCatalogsBean) {
        val view = helper.getView<View>(R.id.iv_catalog_show)
        // The arrow is selected while the row is collapsed.
        view.isSelected = !item.isExpanded
        OnClickHelper.setOnClickListener(helper.itemView, View.OnClickListener {
            // Toggles the row at its current adapter position, not the position it was bound at.
            if (!item.isExpanded) {
                expand(helper.adapterPosition)
                item.isExpand = true
            } else {
                collapse(helper.adapterPosition)
                item.isExpand = false
            }
        })

    }


    private fun two(helper: BaseViewHolder, item: ProofCoachCatalogsBean) {
        OnClickHelper.setOnClickListener(helper.itemView, View.OnClickListener {
            // Opens the list only when the status is null or not -1, the count is not -1, and the
            // count differs from the total. For example, 5 of 5 does nothing.
            if ((item.catalogStatus == null || -1.toLong() != item.catalogStatus) && -1 != item.count && item.count != item.totalCount) {
                val intent = Intent(mContext, SpotListActivity::class.java)
                intent.putExtra(Params.COACH_CATALOGS, item  as Serializable)
                intent.putExtra(Params.POSITION, helper.adapterPosition)
                intent.putExtra(Params.BOOKID, bookId)
                (mContext as Activity).startActivityForResult(intent, 0)
                // The tapped catalogId is saved in shared preferences after the activity is
                // launched.
                XHSPUtil.put(CodeConst.CATALOG_ID, item.catalogId)
            }
        })
    }


}
