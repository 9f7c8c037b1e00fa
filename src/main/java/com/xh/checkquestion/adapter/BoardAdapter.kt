/*
 * Shows a list of excellent questions, one per row, with each row's QTQuestionView given its
 * question on bind. The caller hands over the whole list through refresh, which replaces the held
 * list and redraws every row.
 */
package com.xh.checkquestion.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.xh.checkquestion.R
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion
import java.util.ArrayList

/**
 * 类描述：布框列表适配器 <br>
 */
class BoardAdapter:RecyclerView.Adapter<BoardAdapter.Holder>(){
    private var items = ArrayList<QTExcellentQuestion>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_board, parent, false)
        return Holder(contentView)
    }

    /**
     * Keeps a reference to the passed list rather than copying it, so later changes the caller
     * makes to it show up on the next bind.
     */
    fun refresh(items:ArrayList<QTExcellentQuestion>){
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.questionview.setQuestion(items[position])
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each inflated item_board row must contain a view with id questionview of type
         * QTQuestionView, or this cast fails.
         */
        var questionview : QTQuestionView = view.findViewById<View>(R.id.questionview) as QTQuestionView
    }
}
