/*
 * Drives a RecyclerView for the revise screen, whose list mixes student rows, inserted
 * answer-result rows and revise rows. View types, holder creation and binding go to an
 * AdapterDelegatesManager that holds six delegates, and each delegate claims its own item class.
 * The payload-aware bind also wires clicks. Tapping a student row inserts that student's
 * answer-result rows directly below it or removes them, and tapping a revise button flips the
 * repeat-revise flags and notifies the outside listener. The adapter edits its own items list in
 * place and then refreshes the whole list.
 */
package com.xh.questiontype.old;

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
import com.xh.questiontype.holder.ReviseAdapterDelegate;
import com.xh.questiontype.holder.StuInfoAdapterDelegate;
import com.xh.questiontype.holder.SubsectionAdapterDelegate;
import com.xh.questiontype.model.AnswerResultInfo;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.ReviseResultInfo;
import com.xh.questiontype.model.SubsectionAnswerResultInfo;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviseAdapterOld extends RecyclerView.Adapter {

    private AdapterDelegatesManager<List<DisplayableItem>> delegatesManager;
    /**
     * The adapter's own list. Rows are inserted into and removed from it at click time, so the
     * caller's list passed to the constructor is left unchanged.
     */
    private CopyOnWriteArrayList<DisplayableItem> items = new CopyOnWriteArrayList<DisplayableItem>();
    private QTQuestion mQTQuestion;
    private QTQuestionContent questionContent;
    /**
     * Optional. The revise-button handler checks it for null before calling it.
     */
    private QTQuestionView.IQTOnReviseClickListener onReviseClickListener;

    public ReviseAdapterOld(Context context, List<DisplayableItem> items, QTQuestion qtQuestion) {
        this.items.clear();
        this.items.addAll(items);
        mQTQuestion = qtQuestion;
        questionContent = qtQuestion.getQTQuestionEntity().getQuestionContent();
        delegatesManager = new AdapterDelegatesManager<List<DisplayableItem>>();
        //初始化适配器
        delegatesManager.addDelegate(new StuInfoAdapterDelegate(context));
        delegatesManager.addDelegate(new ChoiceAdapterDelegate(context));
        delegatesManager.addDelegate(new TextAdapterDelegateOld(context));
        delegatesManager.addDelegate(new HandwritingAdapterDelegateOld(context));
        delegatesManager.addDelegate(new SubsectionAdapterDelegate(context));
        delegatesManager.addDelegate(new ReviseAdapterDelegate(context));
    }

    public void setQTOnReviseClickListener(QTQuestionView.IQTOnReviseClickListener onReviseClickListener) {
        this.onReviseClickListener = onReviseClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        // Delegates render the row first. The click listeners below are attached on every bind, so
        // each one captures the row's current position.
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
        //内部点击事件的实现
        if (holder instanceof StuInfoAdapterDelegate.StuInfoViewHolder) {
            final StuInfoAdapterDelegate.StuInfoViewHolder stuInfoHolder = (StuInfoAdapterDelegate.StuInfoViewHolder) holder;
            stuInfoHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row at the captured position is a student entry. Any insert or remove is
                    // followed by notifyDataSetChanged, which rebinds the rows so later clicks
                    // capture their new positions.
                    QTStuAnswerEntity stuAnswerEntity = (QTStuAnswerEntity) items.get(position);
                    //判断学生是否全部回答正确
                    if (stuAnswerEntity.isAllRight()) {
                        // A student with every answer right has no rows to expand, so nothing is
                        // inserted and the list is left as it is.
                        Toast.makeText(XhBaseApplication.getXhBaseApplication(), "没有错误回答", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AnswerResultInfo answerResultInfo;
                    QTResultEntity resultEntity;
                    // The badge's visibility decides the direction. When it is visible, rows are
                    // inserted under the student; otherwise the rows inserted earlier are removed.
                    if (stuInfoHolder.badgeTv.getVisibility() == View.VISIBLE) {
                        //分段的要计算位置
                        if (questionContent.getQuestionSystemType() == 10) {
                            // Sectioned questions (type 10) work on a single row built from the
                            // result under key 0. An already-correct section (1) returns without
                            // inserting anything.
                            resultEntity = stuAnswerEntity.getStuResultDataSparse().get(0, new QTResultEntity());
                            int sectionProofread = resultEntity.getSectionProofreadResult();
                            if (sectionProofread == 1) return;
                            //答案解析对象
                            answerResultInfo = QTQuestionUtils.createAnswerResultInfo(questionContent);
                            //学生回答信息
                            String section = TextViewHtmlFormat.formatSectionSceneHtml(stuAnswerEntity.getStuResultDataSparse(), mQTQuestion);
                            ((SubsectionAnswerResultInfo) answerResultInfo).setSubsectionContent(section);
                            answerResultInfo.setResultEntity(resultEntity);
                            //初始化校对结果
                            sectionProofread = QTQuestionUtils.initSectionProofreadResult(stuAnswerEntity.getStuResultDataSparse());
                            resultEntity.setSectionProofreadResult((byte) sectionProofread);
                            items.add(position + 1, answerResultInfo);
                        } else {
                            //只插入未答对的结果，依次排在学生条目之后
                            int loc = 1;
                            for (int i = 0, size = stuAnswerEntity.getStuResultDataSparse().size(); i < size; i++) {
                                resultEntity = stuAnswerEntity.getStuResultDataSparse().get(i, new QTResultEntity());
                                if (resultEntity.getProofreadResult() == 1)
                                    continue;
                                answerResultInfo = QTQuestionUtils.createAnswerResultInfo(questionContent);
                                answerResultInfo.setIndex(i);
                                answerResultInfo.setResultEntity(resultEntity);
                                items.add(position + loc, answerResultInfo);
                                loc++;
                            }
                        }
                    } else {
                        //判断循环的位置
                        int size = questionContent.getQuestionSystemType() == 10 ? 1 : stuAnswerEntity.getStuResultDataSparse().size();
                        for (int i = 0; i < size; i++) {
                            resultEntity = stuAnswerEntity.getStuResultDataSparse().get(i, new QTResultEntity());
                            // A section row is present only if it sits directly below the student.
                            int prolf = questionContent.getQuestionSystemType() == 10
                                    ? (position + 1 < items.size() && items.get(position + 1) instanceof SubsectionAnswerResultInfo ? 0 : 1)
                                    : resultEntity.getProofreadResult();
                            if (prolf == 1) continue;
                            // This only removes the right rows if the proofread values are the
                            // same as when the rows were inserted.
                            items.remove(position + 1);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof ReviseAdapterDelegate.ReviseViewHolder) {
            final ReviseAdapterDelegate.ReviseViewHolder reviseHolder = (ReviseAdapterDelegate.ReviseViewHolder) holder;
            final ReviseResultInfo resultInfo = (ReviseResultInfo) items.get(position);
            final QTResultEntity resultEntity = resultInfo.getResultEntity();
            reviseHolder.rewriteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the button's current selection. It is
                    // written to both the teacher and the student repeat-revise flags.
                    resultEntity.setTchRepeatRevise(!v.isSelected());
                    resultEntity.setRepeatRevise(!v.isSelected());
                    // The button follows the teacher flag, so by the time the listener runs,
                    // v.isSelected() already reports the new state.
                    reviseHolder.rewriteBtn.setSelected(resultEntity.isTchRepeatRevise());
                    if (onReviseClickListener != null) {
                        onReviseClickListener.onClick(resultInfo.getStuId(), v.isSelected());
                    }
                }
            });
        }
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegatesManager.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
