/*
 * Binds a RecyclerView list of questions. Each row shows the item's 1-based index, a proof-state
 * label, the question-type name and the stem text, which has answer markers replaced and is then
 * rendered as HTML. The proof-state label is built from the bean's result type and wrong-reason
 * codes, and the type name comes from a map read from DBUtil when the adapter is built. setData
 * appends to or replaces the backing list and redraws everything, while lastId scans that list for
 * the last question still waiting. Tapping a row puts the whole list in BaseHolder and opens
 * ShowQuestionActivity for a result, so the context must be an Activity.
 */
package com.xh.checkquestion.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.other.ui.impl.ErrorQuestionListActivity
import com.xh.checkquestion.other.ui.impl.ProofActivity
import com.xh.checkquestion.other.ui.impl.QuestionListActivity
import com.xh.checkquestion.other.ui.impl.ShowQuestionActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.MatchUtil
import com.xh.common.util.OnClickHelper
import com.xh.questiontype.bean.SpellBean
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHStringUtil
import java.util.regex.Pattern

class QuestionAdapter(private val mContext: Context, private val mList: ArrayList<QuestionBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var bookId = ""
    /**
     * Read once at construction. onBindViewHolder uses it to fill questionUserTypeName when a bean
     * arrives without one.
     */
    private var map: Map<Int, String> = DBUtil.getUserTypeService().map

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var proofStateTv: TextView = itemView.findViewById(R.id.tv_proof_state)
        var questionTypeTv: TextView = itemView.findViewById(R.id.tv_question_type)
        var indexTv: TextView = itemView.findViewById(R.id.tv_index)
        var contentTv: TextView = itemView.findViewById(R.id.tv_quetion_content)
        var label: TextView = itemView.findViewById( R.id.label)
    }

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    /**
     * Null data leaves both the list and the view untouched. With clear false the data is
     * appended, for paging, and with clear true it replaces the list. mList is the list passed to
     * the constructor, so the caller's list changes too.
     */
    fun setData(data: List<QuestionBean>?, clear: Boolean) {
        if (data != null) {
            if (clear) {
                mList.clear()
            }
            mList.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Walks from the end and returns the questionId of the last bean whose proofResultType is
     * WAITING. It returns an empty string when the list is empty or no bean is waiting.
     */
    val lastId: String
        get() {
            for (i in mList.indices.reversed()) {
                val bean = mList[i]
                if (bean.proofResultType == CodeConst.ProofType.WAITING)
                    return bean.questionId
            }
            return ""
        }

    /**
     * Returns the backing list itself, not a copy, so it reflects later setData calls.
     */
    val data: List<QuestionBean> get() {
        return mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_question_info, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val bean = mList[position]
            // Reset first because a recycled holder keeps the previous row's visibility. Only PASS
            // or NO_CANCEL, or FAILED with at least one reason code, shows the label again.
            holder.proofStateTv.visibility = View.GONE
            if (bean.isRepeat) {
                holder.label.visibility = View.VISIBLE
            } else {
                holder.label.visibility = View.GONE
            }

            if (bean.proofResultType == CodeConst.ProofType.PASS || bean.proofResultType == CodeConst.ProofType.NO_CANCEL) {
                holder.proofStateTv.visibility = View.VISIBLE
                holder.proofStateTv.text = ""
                val drawable = mContext.resources.getDrawable(R.mipmap.ic_proof_ok)
                // setCompoundDrawables does not size the drawable itself, so bounds must be set
                // first. The width comes from minimumWidth and the height from intrinsicHeight.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.intrinsicHeight)
                holder.proofStateTv.setCompoundDrawables(null, null, drawable, null)
            } else if (bean.proofResultType == CodeConst.ProofType.FAILED) {  //只要有选中错误就是不通过 并显示错误原因
                if (!TextUtils.isEmpty(bean.wrongReasonType)) {
                    var error = ""
                    // wrongReasonType holds comma-separated 1-based indexes into
                    // wrong_type_arrays, and codes of zero or less are skipped. For example,
                    // "2,0,3" collects entries 1 and 3 of the array, each followed by a comma.
                    for (check in bean.wrongReasonType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                        val errorindex = Integer.valueOf(check)
                        if (errorindex > 0) {
                            error += mContext.resources.getStringArray(R.array.wrong_type_arrays)[Integer.valueOf(check) - 1] + ","
                        }
                    }

                    // Drops the trailing comma. If every code was zero, the label still shows,
                    // with only the error icon and no text.
                    if (error.length > 0) {
                        error = error.substring(0, error.length - 1)
                    }
                    holder.proofStateTv.visibility = View.VISIBLE
                    holder.proofStateTv.text = error
                    val drawable = mContext.resources.getDrawable(R.mipmap.ic_proof_error)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.intrinsicHeight)
                    holder.proofStateTv.setCompoundDrawables(null, null, drawable, null)
                } else {
                    holder.proofStateTv.visibility = View.GONE
                }
            }

            // Overwritten with the current adapter position on every bind.
            bean.index = position
            holder.indexTv.text = (position + 1).toString()

            // Only the first client's stemContent is shown, and an empty string is used when there
            // are no clients.
            val contest = conversion(bean.questionClientList.firstOrNull()?.stemContent ?: "")
            holder.contentTv.text = (Html.fromHtml(contest).trim())

            //根据typeid获取题型名称
            if (TextUtils.isEmpty(bean.questionUserTypeName)) {
                // The looked-up name is cached on the bean so later binds skip the lookup. A key
                // missing from the map gives an empty name.
                if (!bean.questionClientList.isEmpty()) {
                    try {
                        bean.questionUserTypeName = map[bean.questionClientList[0].questionUserType] ?: ""
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            holder.questionTypeTv.text = bean.questionUserTypeName

            // position is captured when the row is bound, not when it is tapped.
            OnClickHelper.setOnClickListener(holder.itemView, View.OnClickListener {
                val intent = Intent(mContext, ShowQuestionActivity::class.java)
                // The full list travels through BaseHolder rather than the intent, and POSITION
                // selects the item within it.
                BaseHolder.instance.data = mList
                intent.putExtra(Params.BOOKID, bookId)
                intent.putExtra(Params.POSITION, position)
                val activity = mContext as Activity
                // TYPE is 1 inside ProofActivity, 2 inside ErrorQuestionListActivity, and 0 inside
                // QuestionListActivity or any other activity.
                when (activity) {
                    is QuestionListActivity -> intent.putExtra(Params.TYPE, 0)
                    is ProofActivity -> intent.putExtra(Params.TYPE, 1)
                    is ErrorQuestionListActivity -> intent.putExtra(Params.TYPE, 2)
                    else -> intent.putExtra(Params.TYPE, 0)
                }
                // The result comes back to the hosting activity's onActivityResult with request
                // code CODE_10.
                activity.startActivityForResult(intent, Params.CODE_10)
            })
        }
    }

    /**
     * Repeatedly finds the first ANSWER_START and ANSWER_END matches in the remaining text. The
     * text before the start is kept, and the JSON between the markers is parsed as a SpellBean and
     * replaced by its sub, else its sup, else "(?)". For T1 + start + a JSON value with sub "x" +
     * end + T2, the result is T1 + "x" + T2. The loop stops when there is no start match or the
     * end does not come after the start, and the rest is appended unchanged.
     */
    private fun conversion(content: String): String {
        var content = content
        var result = ""
        var pair = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
        var pairEnd = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))
        while (pair.start >= 0 && pairEnd.start > pair.end) {
            result += content.substring(0, pair.start)
            val subStr = content.substring(pair.end, pairEnd.start).trim()
            content = content.substring(pairEnd.end)
            try {
                val bean: SpellBean = JsonUtil.parseObject(subStr, SpellBean::class.java)
                // A null parse result keeps the raw text between the markers. If parsing throws,
                // that segment is dropped but the text before it stays.
                if (bean != null) {
                    if (!XHStringUtil.isEmpty(bean.sub)) {
                        result += bean.sub
                    } else if (!XHStringUtil.isEmpty(bean.sup)) {
                        result += bean.sup
                    } else {
                        result += "(?)"
                    }
                } else {
                    result += subStr
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            pair = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
            pairEnd = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))
        }
        result += content
        return result
    }

}
