/*
 * Lists questions for checking, each row showing its number, its type name and a plain-text stem
 * with answer blocks rewritten, plus a check box. Selection is held twice, as the selected beans
 * in checks and their ids in qids, and the box click listener keeps both in step. setData reloads
 * or appends data, and on reload keeps the selection only for questions whose id comes back.
 * Converted stems are cached by question id in map, so each stem is parsed from HTML once.
 */
package com.xh.checkquestion.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.QuestionBean
import com.xh.common.constants.CodeConst
import com.xh.common.util.MatchUtil
import com.xh.common.widget.box.SmoothCheckBox
import com.xh.questiontype.bean.SpellBean
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHStringUtil
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

/**
 * 类描述：校验适配器 <br>
 */
class CheckAdapter(context:Context, data:ArrayList<QuestionBean>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the position of the row bound most recently, not a selected row.
     */
    var position = 0
        private set

    private val mContext = context
    private val mList = data
    var checks = ArrayList<QuestionBean>()
        private set
    /**
     * Selection is kept by id so that it can be matched against fresh bean objects after a reload.
     */
    private var qids = ArrayList<String>()
    /**
     * Caches the converted stem text of each question id, so scrolling back to a row skips
     * conversion and HTML parsing.
     */
    private val map = HashMap<String,String>(16)

    /**
     * With clear, the old list is replaced and any selected id missing from the new data is
     * dropped; without clear, data is appended and the selection is untouched. A null data changes
     * nothing.
     */
    fun setData(data:List<QuestionBean>?,clear:Boolean){
        if(data!=null){
            if(clear){
                mList.clear()
                checks.clear()
                for (bean in data){
                    // Re-selects the new bean when its id was selected before the reload, so
                    // checks then holds the new objects.
                    if(-1!= qids.indexOf(bean.questionId)){
                        checks.add(bean)
                    }
                }
                qids.clear()
                for (bean in checks){
                    qids.add(bean.questionId)
                }
            }
            mList.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Selects or clears every loaded question but does not notify, so the caller has to refresh
     * the rows for the boxes to match.
     */
    fun checkAll(check:Boolean){
        checks.clear()
        qids.clear()
        if(check){
            checks.addAll(mList)
            for (bean in checks){
                qids.add(bean.questionId)
            }
        }
    }

    /**
     * Scans from the end and returns the id of the last question still WAITING for its proof
     * result, or an empty string if there is none.
     */
    fun getLastId():String{
        for (i in mList.size-1 downTo 0) {
            val bean = mList[i]
            if (bean.proofResultType == CodeConst.ProofType.WAITING) {
                return bean.questionId
            }
        }
        return ""
    }

    fun getData():List<QuestionBean>{
        return mList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view= LayoutInflater.from(mContext).inflate(R.layout.layout_item_check_info,parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val questionBean = mList[position]
            questionBean.index = position
            holder.indexTv.text = (position + 1).toString()
            // Uses the cached stem when there is one; an empty cached value counts as missing and
            // is converted again.
            var result = map[questionBean.questionId]
            if (result != null && !result.isEmpty()) {
                holder.contentTv.text = result
            } else {
                // An empty questionClientList shows an empty stem, as in QuestionAdapter.
                val stemContent = questionBean.questionClientList.firstOrNull()?.stemContent ?: ""
                var content = conversion(stemContent)
                holder.contentTv.text = Html.fromHtml(content).trim()
                map[questionBean.questionId!!] = holder.contentTv.text.toString()
            }
            holder.questionTypeTv.text = questionBean.questionUserTypeName
            // A tap anywhere on the row is forwarded to the check box, so both go through the same
            // listener.
            holder.itemView.setOnClickListener { holder.scb.performClick() }
            holder.scb.setOnClick(object:SmoothCheckBox.OnClick {
                override fun click(isCheck:Boolean) {
                    if(!isCheck){
                        try {
                            checks.remove(questionBean)
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                        try {
                            qids.remove(questionBean.questionId)
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }else{
                        checks.add(questionBean)
                        qids.add(questionBean.questionId!!)
                    }
                }

            })
            // Sets the box from qids after the listener is attached, since a recycled holder may
            // have shown another question.
            holder.scb.setChecked(-1!=qids.indexOf(questionBean.questionId),false)
            this.position=position
        }
    }


    /**
     * Replaces each answer block in the stem with its sub/sup text, or "(?)" when neither is set.
     */
    private fun conversion(content: String): String {
        var content = content
        var newC = ""
        var s = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
        var e = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))
        // Loops only while a start marker exists and an end marker follows it; an end marker
        // without a start, or before one, is left in the text.
        while (s.start >= 0 && e.start > s.end) {
            newC += content.substring(0, s.start)
            var json = content.substring(s.end, e.start)
            json = json.trim()
            // Cuts the processed block off, so the next search looks only at the text after it.
            // For "a[S]{…}[E]b[S]{…}[E]c" the first pass keeps "a", and the rest starts at "b".
            content = content.substring(e.end)
            try {
                val spellBean: SpellBean = JsonUtil.parseObject(json, SpellBean::class.java)
                if (spellBean != null) {
                    if (!XHStringUtil.isEmpty(spellBean.sub)) {
                        newC += spellBean.sub
                    } else if (!XHStringUtil.isEmpty(spellBean.sup)) {
                        newC += spellBean.sup
                    } else {
                        newC += "(?)"
                    }
                } else {
                    newC += json
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Both markers are searched again from the start of the shortened text.
            s = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_START))
            e = MatchUtil.getResult(content, Pattern.compile(MatchUtil.ANSWER_END))

        }
        newC += content
        return newC
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        /**
         * The row layout must provide a SmoothCheckBox and three TextViews with these ids, or the
         * casts fail when the holder is made.
         */
        var scb: SmoothCheckBox = itemView.findViewById<View>(R.id.scb) as SmoothCheckBox
        var questionTypeTv: TextView
        var indexTv: TextView
        var contentTv: TextView
        init {
            questionTypeTv = itemView.findViewById<View>(R.id.tv_question_type) as TextView
            indexTv = itemView.findViewById<View>(R.id.tv_index) as TextView
            contentTv = itemView.findViewById<View>(R.id.tv_quetion_content) as TextView
        }
    }

}
