/*
 * Shows a mixed list of student rows, answer rows and revise rows, each bound by the delegate for
 * its kind through an AdapterDelegatesManager. The items are this adapter's own
 * CopyOnWriteArrayList; clicking a student row either inserts, directly below it, each of that
 * student's answers not marked right, or removes the answer rows below it, and then refreshes the
 * whole list. RecyclerView binds through the payload overload, which lets the delegate bind first
 * and then attaches click handlers that need this adapter's items and listeners. The 重写 button
 * toggles the repeat-revise flags on the row's result and reports the student id with the new
 * state.
 */
package com.xh.questiontype.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xh.adapterdelegates.AdapterDelegatesManager;
import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStuAnswerEntity;
import com.xh.questiontype.format.TextViewHtmlFormat;
import com.xh.questiontype.holder.ChoiceAdapterDelegate;
import com.xh.questiontype.holder.HandwritingAdapterDelegate;
import com.xh.questiontype.holder.ReviseAdapterDelegate;
import com.xh.questiontype.holder.StuInfoAdapterDelegate;
import com.xh.questiontype.holder.SubsectionAdapterDelegate;
import com.xh.questiontype.holder.TextAdapterDelegate;
import com.xh.questiontype.model.AnswerResultInfo;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.ReviseResultInfo;
import com.xh.questiontype.model.SubsectionAnswerResultInfo;
import com.xh.questiontype.model.TextAnswerResultInfo;
import com.xh.questiontype.utils.QTQuestionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 单题批订(场景12)的列表: 每个学生一条, 其后为学生的订正与老师的批订; 点击学生条目的"错回答",
 * 在其下展开或收起学生未答对的作答。
 */
public class ReviseAdapter extends RecyclerView.Adapter {

    /**
     * Holds the six row delegates added in the constructor and picks one per item for view type,
     * creation, binding and detach.
     */
    private AdapterDelegatesManager<List<DisplayableItem>> mDelegatesManager;
    /**
     * A copy of the caller's items: rows are put in and taken out here.
     */
    private CopyOnWriteArrayList<DisplayableItem> mItems = new CopyOnWriteArrayList<>();
    /**
     * Supplies the scene type and text size that expanded answer rows copy, and is passed to the
     * sentence-break formatter.
     */
    private QTQuestion mQTQuestion;
    /**
     * Read once in the constructor; its question type decides how answers expand.
     */
    private QTQuestionContent mQuestionContent;
    /**
     * Both listeners may be null and are read only when a click fires.
     */
    private QTQuestionView.IQTOnReviseClickListener mOnReviseClickListener;
    private QTQuestionView.IQTNameClickListener mNameClickListener;

    /**
     * items and qtQuestion must not be null, since both are read here.
     */
    public ReviseAdapter(Context context, List<DisplayableItem> items, QTQuestion qtQuestion) {
        mItems.addAll(items);
        mQTQuestion = qtQuestion;
        mQuestionContent = qtQuestion.getQTQuestionEntity().getQuestionContent();
        mDelegatesManager = new AdapterDelegatesManager<>();
        mDelegatesManager.addDelegate(new StuInfoAdapterDelegate(context));
        mDelegatesManager.addDelegate(new ChoiceAdapterDelegate(context));
        mDelegatesManager.addDelegate(new TextAdapterDelegate(context));
        mDelegatesManager.addDelegate(new HandwritingAdapterDelegate(context));
        mDelegatesManager.addDelegate(new SubsectionAdapterDelegate(context));
        mDelegatesManager.addDelegate(new ReviseAdapterDelegate(context));
    }

    public void setQTOnReviseClickListener(QTQuestionView.IQTOnReviseClickListener onReviseClickListener) {
        mOnReviseClickListener = onReviseClickListener;
    }

    public void setOnNameClickListener(QTQuestionView.IQTNameClickListener nameClickListener) {
        mNameClickListener = nameClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from whichever delegate claims the item at this position.
        return mDelegatesManager.getItemViewType(mItems, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDelegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mDelegatesManager.onBindViewHolder(mItems, position, holder);
    }

    /**
     * The clicks are set here, on every bind, since they need this adapter's items.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        mDelegatesManager.onBindViewHolder(mItems, position, holder, payloads);
        // Only student rows and revise rows get handlers; every other row is bound by its delegate
        // alone.
        if (holder instanceof StuInfoAdapterDelegate.StuInfoViewHolder) {
            final StuInfoAdapterDelegate.StuInfoViewHolder stuInfoHolder = (StuInfoAdapterDelegate.StuInfoViewHolder) holder;
            // The cast relies on a student holder only ever being bound to a QTStuAnswerEntity
            // item.
            final QTStuAnswerEntity stuAnswerEntity = (QTStuAnswerEntity) mItems.get(position);
            stuInfoHolder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNameClickListener != null) {
                        mNameClickListener.onClick(stuAnswerEntity.getStuName(), stuAnswerEntity.getStuId());
                    }
                }
            });
            stuInfoHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A student with every answer right has nothing to expand, so only a toast
                    // shows.
                    if (stuAnswerEntity.isAllRight()) {
                        Toast.makeText(v.getContext(), "没有错误回答", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The badge shows while the rows are folded away.
                    if (stuInfoHolder.badgeTv.getVisibility() == View.VISIBLE) {
                        expandAnswers(position, stuAnswerEntity);
                    } else {
                        collapseAnswers(position);
                    }
                    // Rows were inserted or removed in the middle, which shifts every position
                    // below, so all rows are bound again.
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof ReviseAdapterDelegate.ReviseViewHolder) {
            final ReviseAdapterDelegate.ReviseViewHolder reviseHolder = (ReviseAdapterDelegate.ReviseViewHolder) holder;
            final ReviseResultInfo resultInfo = (ReviseResultInfo) mItems.get(position);
            final QTResultEntity resultEntity = resultInfo.getResultEntity();
            reviseHolder.rewriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重写: the teacher asks the student to revise again.
                    boolean repeatRevise = !v.isSelected();
                    // Both flags take the same value; the old value is read from the button's
                    // selected state, not from the result.
                    resultEntity.setTchRepeatRevise(repeatRevise);
                    resultEntity.setRepeatRevise(repeatRevise);
                    v.setSelected(repeatRevise);
                    if (mOnReviseClickListener != null) {
                        // Reports the row's student id with the new state.
                        mOnReviseClickListener.onClick(resultInfo.getStuId(), repeatRevise);
                    }
                }
            });
        }
    }

    /**
     * 学生条目之下放入未答对的作答; 断句题(10)为一条整体的断句结果
     */
    private void expandAnswers(int position, QTStuAnswerEntity stuAnswerEntity) {
        // Sentence-break questions get one combined row built from all the student's results,
        // attached to the result fetched with get(0, ...).
        if (mQuestionContent.getQuestionSystemType() == 10) {
            QTResultEntity resultEntity = stuAnswerEntity.getStuResultDataSparse().get(0, new QTResultEntity());
            byte sectionProofread = QTQuestionUtils.initSectionProofreadResult(stuAnswerEntity.getStuResultDataSparse());
            resultEntity.setSectionProofreadResult(sectionProofread);
            // An overall mark of 1 leaves nothing wrong to show, so no row is inserted.
            if (sectionProofread == 1) {
                return;
            }
            SubsectionAnswerResultInfo answerResultInfo = (SubsectionAnswerResultInfo) QTQuestionUtils.createAnswerResultInfo(mQuestionContent);
            answerResultInfo.setSubsectionContent(TextViewHtmlFormat.formatSectionSceneHtml(stuAnswerEntity.getStuResultDataSparse(), mQTQuestion));
            answerResultInfo.setResultEntity(resultEntity);
            mItems.add(position + 1, answerResultInfo);
            return;
        }
        // Offset of the next insert below the student row; it grows only when a row is added. With
        // the student at 4 and answers 0 and 2 not right, rows go in at 5 for index 0 and at 6 for
        // index 2.
        int loc = 1;
        for (int i = 0, size = stuAnswerEntity.getStuResultDataSparse().size(); i < size; i++) {
            QTResultEntity resultEntity = stuAnswerEntity.getStuResultDataSparse().get(i, new QTResultEntity());
            if (resultEntity.getProofreadResult() == 1) {
                continue;
            }
            // A new row object per answer not marked right, built for the question type.
            AnswerResultInfo answerResultInfo = QTQuestionUtils.createAnswerResultInfo(mQuestionContent);
            // Types without a row of their own have nothing to show.
            if (answerResultInfo == null) {
                return;
            }
            // The answer's own index, so right answers skipped leave gaps.
            answerResultInfo.setIndex(i);
            answerResultInfo.setResultEntity(resultEntity);
            answerResultInfo.setSceneType(mQTQuestion.getSceneType());
            if (answerResultInfo instanceof TextAnswerResultInfo) {
                ((TextAnswerResultInfo) answerResultInfo).setTextSize(mQTQuestion.getTextSize());
            }
            mItems.add(position + loc, answerResultInfo);
            loc++;
        }
    }

    /**
     * 收起学生条目之下的作答
     */
    private void collapseAnswers(int position) {
        // Removes consecutive AnswerResultInfo rows right below the student row and stops at the
        // first other row or the end; with answer rows at 5 and 6, both go and row 7 moves up to
        // 5.
        while (position + 1 < mItems.size() && mItems.get(position + 1) instanceof AnswerResultInfo) {
            mItems.remove(position + 1);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Detach handling is left to the delegates manager.
        mDelegatesManager.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        // Counts inserted answer rows too, so the count changes on each expand and collapse.
        return mItems.size();
    }
}
