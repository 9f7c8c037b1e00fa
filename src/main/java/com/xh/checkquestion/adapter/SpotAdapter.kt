/*
 * Shows the questions picked for spot checking as a list of rows. Each row gets a 1-based index,
 * the question type name, a repeat label and a check-mark icon when its questionId is in `ids`.
 * The stem text has its answer-marker spans rewritten by `conversion` before it is rendered as
 * HTML. `setData` and `notifyIds` update the backing state and both trigger a full rebind. Tapping
 * a row puts the whole list in `BaseHolder.instance` and starts `ShowQuestionActivity` for result,
 * so `mContext` must be an `Activity`.
 */
package com.xh.checkquestion.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.other.ui.impl.ShowQuestionActivity
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.MatchUtil
import com.xh.common.util.OnClickHelper
import com.xh.questiontype.bean.SpellBean
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHStringUtil

import java.util.regex.Pattern

/**
 * 抽检-列表
 */
class SpotAdapter(private val mContext: Context, private val mList: ArrayList<QuestionBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Questions shown with the ok icon. The click handler casts this to `ArrayList`, so the list
     * given to `notifyIds` must be an `ArrayList`.
     */
    private var ids: List<String> = ArrayList()
    private var bookId: String = ""

    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    fun notifyIds(ids: List<String>) {
        this.ids = ids
        this.notifyDataSetChanged()
    }

    /**
     * Null data leaves the list and view untouched. With `clear` false the items are appended
     * after the existing ones; with `clear` true they replace them.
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
     * Scans from the end and returns the questionId of the last WAITING bean, or an empty string
     * if there is none or the list is empty; for types [WAITING, other, WAITING, other] it returns
     * the id at index 2.
     */
    fun getLastId(): String{
        for (i in mList.size - 1 downTo 0) {
            if (mList.get(i).proofResultType == CodeConst.ProofType.WAITING) {
                return mList.get(i).questionId
            }
        }
        return ""
    }

    /**
     * Returns the adapter's own backing list, so changes made through it skip any notify call.
     */
    fun getData(): List<QuestionBean> {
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

            // Rows are recycled, so the mark is hidden first; otherwise a row not in `ids` would
            // keep an icon from an earlier bind.
            holder.proofStateTv.visibility = View.GONE
            if (bean.isRepeat) {
                holder.label.visibility = View.VISIBLE
            } else {
                holder.label.visibility = View.GONE
            }
            if (-1 != ids.indexOf(bean.questionId)) {
                holder.proofStateTv.visibility = View.VISIBLE
                holder.proofStateTv.text = ""
                var drawable = mContext.resources.getDrawable(R.mipmap.ic_proof_ok)
                // `setCompoundDrawables` uses the drawable's existing bounds, so they are set here
                // first, from the minimum width and the intrinsic height.
                drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.intrinsicHeight)
                holder.proofStateTv.setCompoundDrawables(null, null, drawable, null)
            }

            bean.index = position
            holder.indexTv.text = (position + 1).toString()

            if (!QTUtils.isListEmpty(bean.questionClientList)) {
                if (!bean.isDecrypt) {
                    var stem = bean.questionClientList[0].stemContent
                    bean.questionClientList[0].stemContent = stem
                    bean.isDecrypt = true
                }
            }

            if (!QTUtils.isListEmpty(bean.questionClientList)) {
                val stem = bean.questionClientList[0].stemContent
                // Marker spans are replaced first, then the remaining markup is parsed as HTML and
                // the surrounding whitespace is trimmed.
                var result = conversion(stem)
                holder.contentTv.text = Html.fromHtml(result).trim()
            } else {
                holder.contentTv.text = ""
            }

            holder.questionTypeTv.text = bean.questionUserTypeName


            // The listener keeps the position captured at bind time and sends it as the start
            // index into the shared list.
            OnClickHelper.setOnClickListener(holder.itemView, View.OnClickListener {
                val intent = Intent(mContext, ShowQuestionActivity::class.java)
                BaseHolder.instance.data = mList
                intent.putExtra(Params.POSITION, position)
                intent.putExtra(Params.TYPE, 3)
                intent.putExtra(Params.BOOKID, bookId)
                intent.putExtra(Params.BEANS, ids as ArrayList<String>)
                (mContext as Activity).startActivityForResult(intent, Params.CODE_10)
            })
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var proofStateTv: TextView = itemView.findViewById(R.id.tv_proof_state)
        var questionTypeTv: TextView = itemView.findViewById(R.id.tv_question_type)
        var indexTv: TextView = itemView.findViewById(R.id.tv_index)
        var contentTv: TextView = itemView.findViewById(R.id.tv_quetion_content)
        var label: TextView = itemView.findViewById(R.id.label)
    }

    /**
     * Walks the stem one start/end marker pair at a time. Text before each pair is kept and the
     * JSON between the markers is parsed as a `SpellBean`. For "A", start, {"sub":"x"}, end, "B"
     * this yields "AxB". A bean with neither sub nor sup yields "(?)", and a null parse keeps the
     * raw JSON text. A parse exception drops the span entirely. The loop stops when no start is
     * found or the next end does not follow the start, and the rest is appended unchanged.
     */
    private fun conversion(content: String): String {
        var content = content
        var result = ""
        var ast = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
        var aet = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))

        while (ast.start >= 0 && aet.start > ast.end) {

            result += content.substring(0, ast.start)
            var str = content.substring(ast.end, aet.start).trim()
            content = content.substring(aet.end)
            try {
                var bean = JsonUtil.parseObject(str, SpellBean::class.java)
                if (bean != null) {
                    if (!XHStringUtil.isEmpty(bean.sub)) {
                        result += bean.sub
                    } else if (!XHStringUtil.isEmpty(bean.sup)) {
                        result += bean.sup
                    } else {
                        result += "(?)"
                    }
                } else {
                    result += str
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The search restarts on the shortened remainder, so each pass moves forward.
            ast = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
            aet = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))
        }
        result += content
        return result
    }
}
