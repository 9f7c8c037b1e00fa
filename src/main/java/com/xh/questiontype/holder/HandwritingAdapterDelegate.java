/*
 * An adapter delegate that takes the handwriting answer rows of the revise list. Each bound row
 * shows the answer picture, a read-only board with the merged student and teacher strokes, and a
 * red writable board on top for the teacher's correction. The row is stored as the top board's tag
 * at bind time, and when the view detaches, the strokes on that board are written back into the
 * row's result entity, so a correction is kept when the view is recycled.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.model.DisplayableItem;
import com.xh.questiontype.model.HandwritingAnswerResultInfo;
import com.xh.xhcore.common.util.XHScreenUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * HandwritingAdapterDelegate, 批订列表中学生的一道手写作答: 学生的作答、订正与老师的批改笔迹只展示,
 * 老师在其上用红笔批订
 */
public class HandwritingAdapterDelegate extends BaseAdapterDelegate {

    public HandwritingAdapterDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull List<DisplayableItem> items, int position) {
        // Rows are matched by runtime type, so a subclass of HandwritingAnswerResultInfo is taken
        // as well.
        return items.get(position) instanceof HandwritingAnswerResultInfo;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new HandwritingViewHolder(inflater.inflate(R.layout.qt_item_revise_handwriting, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<DisplayableItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        HandwritingViewHolder vh = (HandwritingViewHolder) holder;
        HandwritingAnswerResultInfo info = (HandwritingAnswerResultInfo) items.get(position);
        QTResultEntity resultEntity = info.getResultEntity();
        // The item index is zero-based and shown one-based.
        vh.indexTv.setText(String.valueOf(info.getIndex() + 1));
        QTProofreadFactor.initShowProofreadResult(vh.proofreadIv, resultEntity);

        String drawingUrl = info.getDrawingUrl();
        // The picture is shown only when there is a URL and the result allows it; otherwise it is
        // set to GONE, so a recycled holder does not keep another row's image.
        if (!TextUtils.isEmpty(drawingUrl) && resultEntity.isShowAnswerImg()) {
            vh.drawingIv.setVisibility(View.VISIBLE);
            QTDoingFactor.loadAnswerImg(vh.drawingIv, drawingUrl, info.getAnswerImgWidth(), info.getAnswerImgHeight());
        } else {
            vh.drawingIv.setVisibility(View.GONE);
        }

        // 学生作答、订正与老师批改的笔迹; 填空题(3)用填空的默认高度
        int minHeight = info.getQuestionSystemType() == 3 ? QTHandWriteViewFactor.sDefSubHeight : QTHandWriteViewFactor.sDefScienceHeight;
        // The three stroke sets are merged into one string, so a single read-only board shows
        // every layer.
        String strokes = HandWritingViewHelper.mergeStrokes(resultEntity.getStuReply(), resultEntity.getStuReviseData(), resultEntity.getTchCorrect());
        HandWritingViewHelper.getHandWriteViewByStroke(vh.strokesHwBg, strokes, minHeight, true);

        // 老师批订
        vh.teacherCorrectReviseHWV.setPenColor(QTConstants.PenColor.RED);
        vh.teacherCorrectReviseHWV.setGeometryPaintColor(QTConstants.PenColor.RED);
        // The top board's minimum height is read from the bottom board after that board has been
        // loaded, so both layers get the same height floor.
        HandWritingViewHelper.getHandWriteViewByStroke(vh.teacherCorrectReviseHWV, resultEntity.getTchCorrectReviseData(),
                vh.strokesHwBg.getMinimumHeight(), true);
        // Pen or eraser mode, draw type and geometry listener are reset on every bind, since a
        // recycled holder can still carry the settings last used on another row.
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(vh.teacherCorrectReviseHWV);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(vh.teacherCorrectReviseHWV);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(vh.teacherCorrectReviseHWV);
        // The scene and onViewDetachedFromWindow find the item to save the strokes into by this tag.
        vh.teacherCorrectReviseHWV.setTag(info);
    }

    @Override
    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        HandwritingViewHolder vh = (HandwritingViewHolder) holder;
        // A holder that was never bound has no tag and saves nothing; otherwise the stored
        // correction is replaced by everything the board now holds, including the strokes loaded
        // at bind.
        HandwritingAnswerResultInfo info = (HandwritingAnswerResultInfo) vh.teacherCorrectReviseHWV.getTag();
        if (info != null) {
            info.getResultEntity().setTchCorrectReviseData(vh.teacherCorrectReviseHWV.getStrokes());
        }
    }

    static class HandwritingViewHolder extends RecyclerView.ViewHolder {
        TextView indexTv;
        ImageView proofreadIv;
        ImageView drawingIv;
        HandWritingView strokesHwBg;
        HandWritingView teacherCorrectReviseHWV;

        HandwritingViewHolder(View itemView) {
            super(itemView);
            indexTv = itemView.findViewById(R.id.qt_num_rb);
            proofreadIv = itemView.findViewById(R.id.qt_proofread_iv);
            drawingIv = itemView.findViewById(R.id.qt_drawing_img);
            strokesHwBg = itemView.findViewById(R.id.qt_stu_reply_bg_hw);
            teacherCorrectReviseHWV = itemView.findViewById(R.id.qt_correct_revise_hw);
            // The bottom board is made read-only once, here, so only the top board takes input.
            strokesHwBg.closeHandWrite();
            // Caps the picture at twice the default board height and the screen width.
            drawingIv.setMaxHeight(QTHandWriteViewFactor.sDefScienceHeight * 2);
            drawingIv.setMaxWidth(XHScreenUtil.getScreenWidth());
        }
    }
}
