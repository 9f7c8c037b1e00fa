/*
 * Static builders for the finished and correction views of a question: handwriting answer rows,
 * keyboard-answer rows and revision-correction rows. Each builder inflates a layout and loads
 * stroke strings from a QTResultEntity into HandWritingView instances. It usually adds the row to
 * the given parent. The correction builders register a detach listener that writes the teacher's
 * strokes back into the same QTResultEntity, so edits are kept once the view leaves the window.
 * initShowProofreadResult maps the stored proofread result and flags to an icon, and the
 * correction click handler cycles that same result.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xh.questiontype.QTQuestionView;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.factor.QTProofreadFactor;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

// 完成状态工厂
public class QTFinishFactorOld {

    /**
     * <p>显示题目手写区域</p>
     * */
    public static LinearLayout initAddWriteFinishLayout(Context context, ViewGroup parent, int clickIndex, int multiIndex, QTQuestionEntity question, boolean isSelected) {
        // Returns null for a missing question, missing content, an empty answer list or a null
        // answer at multiIndex. In those cases nothing is added.
        if (question == null) return null;
        final QTQuestionContent content = question.getQuestionContent();
        if (content == null) return null;
        List<QTQuestionAnswer> answers = content.getAnswerFileList();
        if (QTUtils.isListEmpty(answers)) return null;
        QTQuestionAnswer answer = answers.get(multiIndex);
        if (answer == null) return null;

        LinearLayout contentLl = (LinearLayout) View.inflate(context, R.layout.qt_layout_finish_write_old, null);
        ImageView proofreadIv = contentLl.findViewById(R.id.qt_proofread_iv);
        RadioButton numRb = contentLl.findViewById(R.id.qt_num_rb);
        HandWritingView handWritingView = contentLl.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout writeRootFl = contentLl.findViewById(R.id.qt_write_root_fl);

        numRb.setChecked(isSelected);
        // The label is one-based. With clickIndex -1, multiIndex 2 shows "3"; otherwise clickIndex
        // sets the number.
        if (clickIndex == -1) {
            numRb.setText(String.valueOf(multiIndex + 1));
        } else {
            numRb.setText(String.valueOf(clickIndex + 1));
        }

        // Handwriting is closed here, so this row only displays strokes and cannot be edited.
        handWritingView.closeHandWrite();
        QTResultEntity resultEntity = question.getResultDataSparse().get(multiIndex);

        // Without a result, the inflated layout is returned without strokes and without being
        // added to the parent.
        if (resultEntity == null) return contentLl;

        String fileDrawingUrl = content.getFileDrawingUrl();//图纸路径
        // 图纸
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(context, writeRootFl, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight());
        }

        // The student reply, teacher correction and teacher revision strokes are merged into one
        // picture. Type 3 uses the subjective default height and all other types use the science
        // height.
        HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, HandWritingViewHelper.mergeStrokes(
                resultEntity.getStuReply(),
                resultEntity.getTchCorrect(),
                resultEntity.getTchCorrectReviseData()

        ), content.getQuestionSystemType() == 3 ? QTHandWriteViewFactor.sDefSubHeight : QTHandWriteViewFactor.sDefScienceHeight, true);
        initShowProofreadResult(proofreadIv, resultEntity);
        // A null parent is allowed. In that case the caller receives a detached layout.
        if (parent != null) parent.addView(contentLl);
        return contentLl;
    }

    public static HandWritingView createCorrectHandWritingView(LinearLayout parent, QTQuestionEntity data, final QTResultEntity resultEntity, final int index, final boolean isFinish) {// 用于批改时 展示学生答案 & 手写区域

        View itemView = View.inflate(parent.getContext(), R.layout.qt_item_single_question_correct_photo_old, null);
        ImageView mPhotoIvResult = itemView.findViewById(R.id.qt_item_photo_imageview_result);//正确错误提示
        FrameLayout answerFl = itemView.findViewById(R.id.answer_fl);//图纸
        ImageView studentReplyIv = itemView.findViewById(R.id.qt_student_reply_img);//学生手写内容
        final HandWritingView handWritingView = itemView.findViewById(R.id.qt_hand_writing_hwv);//批改区域
        Button numBtn = itemView.findViewById(R.id.qt_num_rb);//题号

        initShowProofreadResult(mPhotoIvResult, resultEntity);
        // Stores the current result as the tag. The click handler casts the tag back to byte, so
        // the tag must keep holding a Byte.
        mPhotoIvResult.setTag(resultEntity.getProofreadResult());

        numBtn.setText(String.valueOf(index + 1));
        numBtn.setVisibility(View.VISIBLE);

        final QTQuestionContent content = data.getQuestionContent();
        String fileDrawingUrl = content.getFileDrawingUrl();//图纸路径
        // 图纸
        boolean isShowAnswerImg = false;
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(parent.getContext(), answerFl, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight());
            isShowAnswerImg = true;
        }

        //1. 是否能批改
        String stuReply;
        // A finished correction shows only the original reply. Otherwise the reply, the student
        // revision and the teacher correction are merged.
        if (isFinish) {
            stuReply = resultEntity.getStuReply();
        } else {
            stuReply = HandWritingViewHelper.mergeStrokes(resultEntity.getStuReply(), resultEntity.getStuReviseData(), resultEntity.getTchCorrect());
        }
        //2.是否有学生答案
        boolean isEmptyStuStroke = TextUtils.isEmpty(stuReply);
        HandWritingView handWriteView;
        if (!isEmptyStuStroke) {
            // The student strokes are rendered in a separate view only to get a bitmap. Its height
            // then sets the height of the editable correction area, so the two line up.
            handWriteView = HandWritingViewHelper.getHandWriteViewByStroke(parent.getContext(), stuReply, true);
            Bitmap bitmap = null;
            // If rendering returns null, the bitmap stays null and the preview image is cleared.
            if (handWriteView != null) {
                bitmap = handWriteView.getBitmap();
                //2. 学生答案展示
                if (content.getQuestionSystemType() == 3) {
                    // 语文
                    HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, isFinish ? resultEntity.getTchCorrect() : resultEntity.getTchCorrectReviseData(), bitmap.getHeight(), !isShowAnswerImg);
                } else {
                    // 理科
                    HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, isFinish ? resultEntity.getTchCorrect() : resultEntity.getTchCorrectReviseData(), bitmap.getHeight(), true);
                }
            }
            studentReplyIv.setImageBitmap(bitmap);
        } else {
            //3. 批改区域展示
            if (content.getQuestionSystemType() == 3) {
                // 语文
                HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, isFinish ? resultEntity.getTchCorrect() : resultEntity.getTchCorrectReviseData(), QTHandWriteViewFactor.sDefSubHeight, true);
            } else {
                // 理科
                HandWritingViewHelper.getHandWriteViewByStroke(handWritingView, isFinish ? resultEntity.getTchCorrect() : resultEntity.getTchCorrectReviseData(), true);
            }
        }
        // These resets and the red pen are applied after the strokes are loaded, in both branches.
        QTHandWriteViewFactor.resetHandWriteViewPaintOrEraser(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewDrawType(handWritingView);
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.setPenColor(QTConstants.PenColor.RED);
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.RED);
        handWritingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // On detach, the strokes go to the teacher correction when finished and to the
                // revision correction otherwise. They are stored in the same result object the
                // scene reads.
                if (!(view instanceof HandWritingView)) return;

                String strokes = ((HandWritingView) view).getStrokes();
                if (isFinish) {
                    resultEntity.setTchCorrect(strokes);
                } else {
                    resultEntity.setTchCorrectReviseData(strokes);
                }
                if (QTUtils.IS_DEBUG) {
                    QTLogUtils.i("CorrectReviseAdapter", "第" + (index + 1) + "空批订笔迹：" + strokes);
                }
            }
        });
        // Tapping the mark works only in finished mode, with student strokes present, and when the
        // result is not flagged as seek-help.
        mPhotoIvResult.setEnabled(isFinish && !isEmptyStuStroke && !resultEntity.isSeekHelp());
        if (isFinish) {
            mPhotoIvResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1 = 对, 2 = 错, 3 = 半对
                    byte result = (byte) view.getTag();
                    // Type 3 toggles 1 and 2. Other types cycle 1 to 3 to 2 to 1. For example,
                    // tapping a half-right (3) science answer marks it wrong (2) with the red
                    // wrong icon.
                    if (content.getQuestionSystemType() == 3) {
                        // 语文
                        switch (result) {
                            case 1:
                                result = 2;
                                mPhotoIvResult.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                                break;
                            case 2:
                                result = 1;
                                mPhotoIvResult.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                                break;
                        }
                    } else {
                        // 理科或数学
                        switch (result) {
                            case 3:
                                result = 2;
                                mPhotoIvResult.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                                break;
                            case 1:
                                result = 3;
                                mPhotoIvResult.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                                break;
                            case 2:
                                result = 1;
                                mPhotoIvResult.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                                break;
                        }
                    }

                    // A tag of 0 is left alone. Any other value is saved, even one no case
                    // changed, and the mark is then drawn red.
                    if (result != 0) {
                        view.setTag(result);
                        resultEntity.setProofreadResult(result);
                        resultEntity.setShowProofreadRed(true);
                    }

                }
            });
        }
        parent.addView(itemView);
        return handWritingView;
    }

    /**
     * <p>显示题目键盘结果区域</p>
     * */
    public static void createKeyboardProofreadLayout(LinearLayout parent, int index, QTResultEntity resultEntity, boolean isJudgeQuestion) {
        LinearLayout itemView = (LinearLayout) View.inflate(parent.getContext(), R.layout.qt_item_proofread_reply_keyboard_old, null);
        ImageView proofreadIv = itemView.findViewById(R.id.qt_proofread_iv);
        TextView numTv = itemView.findViewById(R.id.qt_num_rb);
        TextView replyTv = itemView.findViewById(R.id.qt_reply_tv);

        numTv.setSelected(false);
        numTv.setText(String.valueOf(index + 1));

        // The icon comes from QTProofreadFactor, not from this class's initShowProofreadResult.
        QTProofreadFactor.initShowProofreadResult(proofreadIv, resultEntity);
        if (isJudgeQuestion) {
            // Judge answers go through the judge-answer replacement. Other replies are parsed as
            // HTML and shown as plain text.
            replyTv.setText(QTStringUtils.replaceJudgeAnswer(resultEntity.getStuReply()));
        } else {
            replyTv.setText(Html.fromHtml(resultEntity.getStuReply()).toString());
        }

        parent.addView(itemView);
    }

    /**
     * <p>用于批改时 展示学生答案批改</p>
     * */
    public static HandWritingView createCorrectReviseView(final LinearLayout parent, QTQuestionEntity data, final QTQuestionView.IQTOnReviseClickListener listener) {

        final View itemView = View.inflate(parent.getContext(), R.layout.qt_item_single_question_correct_resive, null);
        itemView.findViewById(R.id.qt_item_head_ll).setVisibility(View.GONE);
        final FrameLayout answerFl = itemView.findViewById(R.id.answer_fl);//图纸
        final ImageView studentReplyIv = itemView.findViewById(R.id.qt_student_reply_img);//学生答案预览
        final Button mRewriteBtn = itemView.findViewById(R.id.qt_item_rewrite_btn);//重做按钮
        final HandWritingView handWritingView = itemView.findViewById(R.id.qt_correct_revise_hwv);//批改区域
        // This builder works on the question's revise data, not on an indexed result.
        final QTResultEntity qtResultEntity = data.getReviseData();
        //重作
        mRewriteBtn.setSelected(qtResultEntity.isTchRepeatRevise());
        mRewriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both redo flags are set to the inverse of the button's current selection. The
                // selection is then re-synced from the teacher flag, so the listener receives the
                // new state with index -1.
                qtResultEntity.setTchRepeatRevise(!view.isSelected());
                qtResultEntity.setRepeatRevise(!view.isSelected());
                mRewriteBtn.setSelected(qtResultEntity.isTchRepeatRevise());
                if (listener != null) {
                    listener.onClick(-1, view.isSelected());
                }
            }
        });

        final QTQuestionContent content = data.getQuestionContent();
        String fileDrawingUrl = content.getFileDrawingUrl();//图纸路径
        // 图纸
        if (!TextUtils.isEmpty(fileDrawingUrl) && qtResultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(answerFl.getContext(), answerFl, fileDrawingUrl, content.getAnswerImgWidth(), content.getAnswerImgHeight());
        }

        String stuReviseData = qtResultEntity.getStuReviseData();
        // 是否有学生手写订正
        HandWritingView handWriteViewByStroke = (TextUtils.isEmpty(stuReviseData) || qtResultEntity.getInputType() != 3) ? null : HandWritingViewHelper.getHandWriteViewByStroke(parent.getContext(), stuReviseData, true);
        if (handWriteViewByStroke == null) {
            // 隐藏学生答案预览
            studentReplyIv.setVisibility(View.GONE);
            handWritingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, QTHandWriteViewFactor.sDefScienceHeight));
        } else {
            Bitmap bitmap = handWriteViewByStroke.getBitmap();
            studentReplyIv.setImageBitmap(bitmap);
            studentReplyIv.setVisibility(View.VISIBLE);
            int strokeHeight = 0;
            //老师批改高度调整
            String tchCorrectReviseData = qtResultEntity.getTchCorrectReviseData();
            if (!TextUtils.isEmpty(tchCorrectReviseData)) {
                strokeHeight = (Integer) HandWritingViewHelper.getWidthAndHeight(tchCorrectReviseData).get("stroke_height");
            }
            int bitmapHeight = bitmap.getHeight();
            // The height is the larger of the preview height and the saved teacher strokes'
            // height. For example, a 400-pixel preview with 520-pixel strokes gives 520, so
            // earlier corrections are not clipped.
            handWritingView.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), Math.max(bitmapHeight, strokeHeight)));
        }

        handWritingView.setPenColor(QTConstants.PenColor.RED);
        handWritingView.setGeometryPaintColor(QTConstants.PenColor.RED);
        // Saved teacher revision strokes are restored before the view is attached. The detach
        // listener below saves the edited strokes back into the same field.
        handWritingView.restoreToImage(qtResultEntity.getTchCorrectReviseData());
        //绑定作图事件
        QTHandWriteViewFactor.resetHandWriteViewGeometryListener(handWritingView);
        handWritingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                qtResultEntity.setTchCorrectReviseData(handWritingView.getStrokes());
            }
        });

        parent.addView(itemView);

        return handWritingView;
    }

    public static void initShowProofreadResult(ImageView proofreadIv, QTResultEntity resultEntity) {
        // 1 is right, 2 is wrong and 3 is half right. Each is red when the show-red flag is set
        // and black otherwise. A red wrong mark turns violet for seek-help, and any other value
        // shows a grey right mark.
        switch (resultEntity.getProofreadResult()) {
            case 1:
                // 右
                if (resultEntity.isShowProofreadRed()) {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                }
                break;
            case 2:
                // 错
                if (resultEntity.isShowProofreadRed()) {
                    if (resultEntity.isSeekHelp()) {
                        proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                    } else {
                        proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                    }
                } else {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
                break;
            case 3:
                // 半对
                if (resultEntity.isShowProofreadRed()) {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                } else {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_black);
                }
                break;
            default:
                proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                break;
        }
    }
}
