/*
 * Shows a list of coach books in a RecyclerView and mirrors each book's selection into a local
 * database through LocalService and CatalogService. setChange must run before any row is bound,
 * because it fetches both services and onBindViewHolder dereferences them with !!. setData fills
 * the list and change toggles checkbox mode. Each bind paints the row, syncs the stored record's
 * wait count, and deletes the record once nothing is left to proof. Checking or unchecking a row
 * writes or removes the record and its catalog entry, then reports the result through the
 * IChangeLocal callback.
 */
package com.xh.checkquestion.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.checkquestion.bean.CoachResponse.CoachBean
import com.xh.checkquestion.dao.IChangeLocal
import com.xh.checkquestion.dao.INext
import com.xh.checkquestion.green.CatalogService
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.LocalService
import com.xh.common.constants.CodeConst
import com.xh.common.util.OnClickHelper
import com.xh.common.widget.box.SmoothCheckBox
import com.xh.view.ToastUtil

class CoachBookAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mContext: Context = context
    /**
     * Backing list for every row; getDatas hands out this same instance, so edits made by a caller
     * change the rows without any notify call.
     */
    private val mCoachResponses: ArrayList<CoachBean> = ArrayList()
    private var change: IChangeLocal? = null
    private var show = false//是否显示复选框
    private var service: LocalService? = null
    private var catalogService: CatalogService? = null

    /**
     * Besides storing the callback, this is the only place both services are obtained, so it must
     * be called before the first bind.
     */
    fun setChange(change: IChangeLocal?) {
        this.change = change
        this.service = DBUtil.getLocalService()
        this.catalogService = DBUtil.getCatalogService()
    }


    /**
     * A null list is ignored entirely; with clear false the items are appended, e.g. 10 rows plus
     * 5 new ones gives 15.
     */
    fun setData(data: List<CoachBean>?, clear: Boolean) {
        if (data != null) {
            if (clear) mCoachResponses.clear()
            mCoachResponses.addAll(data)
            notifyDataSetChanged()
        }
    }

    fun getDatas(): MutableList<CoachBean> {
        return mCoachResponses
    }

    /**
     * @param state 为0时显示复选框，其他值隐藏复选框
     */
    fun change(state: Int) {
        // Only state 0 turns the mode on; e.g. change(1) or change(-1) both hide the checkboxes.
        show = state == 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_coach_book_info, parent, false)
        return BookViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mCoachResponses.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is BookViewHolder) {
            val coachBook: CoachBean = mCoachResponses[position]

            //数据库对应数据
            val local = service!!.getLocal(coachBook.bookId, null)!!
            // Only a stored record gets its wait count refreshed, and the callback fires on every
            // bind where the counts differ.
            if (local.id != null && local.userWaitProofCount != coachBook.userWaitProofCount) {
                local.userWaitProofCount = coachBook.userWaitProofCount
                service!!.update(local)
                change?.notifyChange()//通知改变
            }

            val codeNames = mContext.resources.getStringArray(R.array.codeNames)
            viewHolder.apply {
                // A negative status is clamped to index 0, e.g. -1 shows codeNames[0].
                proofStateTv.text = codeNames[if (coachBook.publishStatus < 0) 0 else coachBook.publishStatus]
                // Three colour bands: statuses up to RECORDED show "-" instead of a proof
                // percentage, PRE_PROOF and PROOFING use one colour, and all others use a third.
                if (coachBook.publishStatus <= CodeConst.PublishStatus.RECORDED) {
                    proofStateTv.setBackgroundColor(mContext.resources.getColor(R.color.color_ffaaa3))
                    proofProgressTv.text = "-"
                } else if (coachBook.publishStatus == CodeConst.PublishStatus.PRE_PROOF || coachBook.publishStatus == CodeConst.PublishStatus.PROOFING) {
                    //待校对校对中
                    proofStateTv.setBackgroundColor(mContext.resources.getColor(R.color.color_ffb62a))
                    proofProgressTv.text = "${coachBook.proofProgress}%"
                } else {
                    proofStateTv.setBackgroundColor(mContext.resources.getColor(R.color.color_59d1a3))
                    proofProgressTv.text = "${coachBook.proofProgress}%"
                }
                bookNameTv.text = coachBook.bookName
                inputProgressTv.text = "${coachBook.inputProgress}%"
                countTv.text = "${coachBook.totalCount}"
                waitCountTv.text = "${coachBook.userWaitProofCount}"
                // The badge is hidden when the count is zero or negative.
                if (coachBook.userWaitProofCount <= 0) {
                    waitCountTv.visibility = View.GONE
                } else {
                    waitCountTv.visibility = View.VISIBLE
                }
                // The listener is set again on each bind so that it captures this row's position
                // and book; it does nothing unless the context implements INext.
                OnClickHelper.setOnClickListener(viewHolder.itemView) {
                    //item整个条目回调
                    if (mContext is INext) {
                        mContext.next(position, coachBook, show)
                    }
                }

                scb.setOnClick { isCheck ->
                    if (change != null) {
                        // An unsaved record is filled in with the book's id and count before it
                        // can be inserted.
                        if (local.id == null) {
                            //添加
                            local.bookId = coachBook.bookId
                            local.userWaitProofCount = coachBook.userWaitProofCount
                        }

                        if (isCheck) {
                            //手动操作
                            //判断是否超过上限
                            val waitCount = local.userWaitProofCount
                            // For example, waitCount 30 and getToatl 20 gives 10, which checkNum
                            // must accept before anything is written.
                            val min = waitCount - service!!.getToatl(local.bookId)
                            if (!service!!.checkNum(min)) {
                                //添加的值超标
                                ToastUtil.showShort(mContext, R.string.proofs_num_erro)
                                viewHolder.scb.setChecked(false)
                                change!!.addLocal(null)
                                return@setOnClick
                            }

                            // The stored record and the catalog entry are both cleared first, so
                            // insertT starts from no existing row for this bookId.
                            service!!.delete(local.bookId)//单独删除 为了可以新增
                            catalogService!!.delete(local.bookId, null)//删除目录
                            // On failure the checkbox is reset and addLocal(null) reports that
                            // nothing was added.
                            if (!service!!.insertT(local)) {
                                ToastUtil.showShort(mContext, R.string.proofs_num_erro)
                                viewHolder.scb.setChecked(false)
                                change!!.addLocal(null)
                                return@setOnClick
                            }
                            // The catalog entry and the callback run only once insertT succeeds.
                            catalogService!!.insert(local.bookId, null)//添加到目录
                            change!!.addLocal(local)
                        } else {
                            service!!.delete(local)
                            catalogService!!.delete(local.bookId, null)//删除目录
                            change!!.removeLocal(local)
                        }
                    }
                }
                // Tapping the checkbox container forwards to the checkbox, so the same handler
                // above runs.
                parent.setOnClickListener {//点击事件
                    viewHolder.scb.performClick()
                }

            }

            //是E按钮状态，说明需要选中
            if (show && coachBook.userWaitProofCount > 0) {
                // The checked state is set from whether a record is stored, because a reused
                // holder would otherwise keep the previous row's state.
                if (local.id == null) {
                    //通知改变显示状态 否则重用后状态相同
                    viewHolder.scb.setChecked(false, false)
                } else {
                    //通知改变显示状态 否则重用后状态相同 本状态为show
                    viewHolder.scb.setChecked(true, false)
                    if (local.userWaitProofCount != coachBook.userWaitProofCount) {
                        local.userWaitProofCount = coachBook.userWaitProofCount
                        service!!.update(local)
                        change?.notifyChange()//通知改变
                    }
                }
                viewHolder.parent.visibility = View.VISIBLE
            } else {
                // In checkbox mode, INVISIBLE keeps the checkbox's space so rows stay aligned, and
                // GONE removes it outside that mode.
                if (show) {
                    viewHolder.parent.visibility = View.INVISIBLE
                } else {
                    viewHolder.parent.visibility = View.GONE
                }

                //由E到D时，完成选中的，需要去数据库删除
                if (local.id != null && coachBook.userWaitProofCount == 0) {
                    service!!.delete(local)
                    catalogService!!.delete(local.bookId, null)//删除目录
                    change?.notifyChange()//通知改变
                }

            }
        }
    }


    //自定义ViewHolder 与xml联系
    inner class BookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and then reused for every row it binds.
         */
        var proofStateTv: TextView = itemView.findViewById(R.id.tv_proof_state) as TextView
        var bookNameTv: TextView = itemView.findViewById(R.id.tv_coach_book_name) as TextView
        var inputProgressTv: TextView = itemView.findViewById(R.id.tv_input_progress) as TextView
        var proofProgressTv: TextView = itemView.findViewById(R.id.tv_proof_progress) as TextView
        var countTv: TextView = itemView.findViewById(R.id.tv_total_number) as TextView
        var waitCountTv: TextView = itemView.findViewById(R.id.tv_wait_proof_count) as TextView
        var scb: SmoothCheckBox = itemView.findViewById(R.id.scb) as SmoothCheckBox
        var parent: LinearLayout = itemView.findViewById(R.id.sb_parent) as LinearLayout

    }

}
