/*
 * Builds the view of a student's handwritten answer for one sub-question. It inflates a row,
 * numbers it, optionally adds the answer image, and replays the stored strokes into a
 * HandWritingView. It returns null for other input types or when there is no result or reply.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTResultEntity;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

/**
 * 浏览模式下内容构建工厂类，包含用户答案和用户手写
 */
public class QTBrowseFactor {

    /**
     * 构建手写作答的浏览布局，没有学生作答时返回null
     */
    public static LinearLayout initAddBrowseSceneWriteLayout(@NonNull Context ctx, ViewGroup options_LL, @NonNull QTQuestionContent
            tempData, QTResultEntity resultEntity, @NonNull QTQuestionAnswer questionAnswer, boolean enableWrite) {
        String stuReply;
        // 仅处理手写作答类型
        if (questionAnswer.getInputType() != 3) {
            return null;
        }
        if (resultEntity == null) {
            return null;
        }
        stuReply = resultEntity.getStuReply();
        // A null or empty reply means there are no strokes to draw, so null is returned.
        if (TextUtils.isEmpty(stuReply)) {
            return null;
        }
        LinearLayout subWriteView = (LinearLayout) View.inflate(ctx, R.layout.qt_item_completion_sub_write, null);
        TextView indexTv = subWriteView.findViewById(R.id.qt_item_question_num_btn);
        FrameLayout writeRootFl = subWriteView.findViewById(R.id.qt_write_root_fl);
        HandWritingView handWritingView = subWriteView.findViewById(R.id.qt_hand_writing_hwv);
        // Indices are zero-based, so index 0 is shown as 1.
        indexTv.setText(String.valueOf(questionAnswer.getIndex() + 1));

        //是否可编辑
        if (!enableWrite) {
            handWritingView.closeHandWrite();
        }
        String fileDrawingUrl = tempData.getFileDrawingUrl();
        // The answer image goes into the write frame only when a drawing URL exists and the result
        // asks for it to be shown.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(ctx, writeRootFl, fileDrawingUrl, tempData.getAnswerImgWidth(), tempData.getAnswerImgHeight());
        }
        int systemType = tempData.getQuestionSystemType();
        // System type 3 replays the strokes at sDefSubHeight; every other type uses
        // sDefScienceHeight.
        if (systemType == 3) {
            HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, stuReply, QTHandWriteViewFactor.sDefSubHeight, true);
        } else {
            HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, stuReply, QTHandWriteViewFactor.sDefScienceHeight, true);
        }
        // The view is returned whether or not it was attached, so a caller passing a null
        // container must add it itself.
        if (options_LL != null) {
            options_LL.addView(subWriteView);
        }
        return subWriteView;
    }

}
