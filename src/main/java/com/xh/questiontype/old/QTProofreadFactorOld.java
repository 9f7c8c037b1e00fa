/*
 * Builds and wires the grading cells of the proofreading room. The two initAdd methods look up the
 * answer and the result at the same position and inflate a cell. They show the student's
 * handwriting or typed reply, mark an empty reply as wrong in red, draw the mark icon, and attach
 * a click listener that cycles the mark unless the cell is locked. The current mark lives as a
 * Byte in the icon's view tag: initShowProofreadResult sets it, and the listener reads and
 * rewrites it, so the icon must be drawn before any click. Each change is reported through
 * IQTProofreadCallBack, and the factory never writes the new mark into the result entity itself.
 */
package com.xh.questiontype.old;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.factor.QTDoingFactor;
import com.xh.questiontype.factor.QTHandWriteViewFactor;
import com.xh.questiontype.utils.QTUtils;
import com.xh.richtext.XHRichText;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;

/**
 * @des 批阅室格子
 */
public class QTProofreadFactorOld {

    /**
     * 批阅室 -手写输入格子(科学题+完成题)
     */
    public static LinearLayout initAddWriteProofreadLayout(Context context,
                                                           ViewGroup parent,
                                                           int position,
                                                           QTQuestionEntity questionEntity,
                                                           boolean isRB,
                                                           boolean isShowAnswer,
                                                           IQTProofreadCallBack callBack) {
        // Returns null without touching parent when the entity, content, answer list or answer is
        // missing.
        if (questionEntity == null) {
            return null;
        }
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }
        List<QTQuestionAnswer> tempList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(tempList)) {
            return null;
        }
        // position indexes both the answer list and the result sparse array; a position past the
        // list end throws IndexOutOfBoundsException instead of returning null.
        QTQuestionAnswer qtQuestionAnswer = tempList.get(position);
        if (qtQuestionAnswer == null) {
            return null;
        }

        //初始化布局
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.qt_layout_proofread_write_old, null);
        ImageView proofreadIv = root.findViewById(R.id.qt_proofread_iv);
        TextView numTv = root.findViewById(R.id.qt_num_rb);
        HandWritingView handWriteView = root.findViewById(R.id.qt_hand_writing_hwv);
        FrameLayout writeRootLayout = root.findViewById(R.id.qt_write_root_fl);
        XHRichText rightAnswerText = root.findViewById(R.id.qt_right_answer_rt);
        //设置题号
        numTv.setSelected(isRB);
        // The badge number is 1-based, so position 0 shows "1".
        numTv.setText(String.valueOf(position + 1));

        //设置手写定义
        handWriteView.closeHandWrite();

        // With no result at this position the cell is returned early: it has no mark or listener
        // and is never added to parent.
        QTResultEntity resultEntity = questionEntity.getResultDataSparse().get(position);
        if (resultEntity == null) {
            return root;
        }
        //显示批阅答案
        String fileDrawingUrl = questionContent.getFileDrawingUrl();
        // The reference drawing is overlaid only when the content has a URL and this result asks
        // for the image.
        if (!TextUtils.isEmpty(fileDrawingUrl) && resultEntity.isShowAnswerImg()) {
            QTDoingFactor.initAddAnswerImg(context, writeRootLayout, fileDrawingUrl,
                    questionContent.getAnswerImgWidth(),
                    questionContent.getAnswerImgHeight());
        }
        String stuReply = resultEntity.getStuReply();
        if (!TextUtils.isEmpty(stuReply)) {
            // Stroke data is replayed at a height chosen by system type: type 3 uses
            // sDefSubHeight, and any other type uses sDefScienceHeight.
            HandWritingViewHelper.getHandWriteViewByStroke(handWriteView, stuReply,
                    questionContent.getQuestionSystemType() == 3 ? QTHandWriteViewFactor.sDefSubHeight : QTHandWriteViewFactor.sDefScienceHeight,
                    true);
        } else {
            // An empty reply is auto-graded wrong (2) and flagged red. This writes into the shared
            // result entity, so the mark persists and also locks the cell below.
            resultEntity.setProofreadResult((byte) 2);
            resultEntity.setShowProofreadRed(true);
        }
        // Must come before the listener: it stores the starting mark in the icon tag that the
        // click handler reads.
        initShowProofreadResult(proofreadIv, resultEntity);
        //初始化批阅事件
        if (!(resultEntity.getProofreadResult() == 2 && resultEntity.isShowProofreadRed())) {
            // Cells with mark 2 and the red flag get no listener; this covers every empty reply
            // set above, and also any entity that already held that state.
            initProofreadListener(proofreadIv, resultEntity, position, questionContent.getQuestionSystemType(), callBack);
        }
        //初始化答案
        if (isShowAnswer) {
            // The formatted correct answer is shown only when isShowAnswer is set; otherwise the
            // rich text view takes no space.
            rightAnswerText.setVisibility(View.VISIBLE);
            rightAnswerText.text(TextViewHtmlFormatOld.formatAnswerContent(qtQuestionAnswer.getAnswerContent()));
        } else {
            rightAnswerText.setVisibility(View.GONE);
        }

        // With a null parent the cell is still built and returned, and the caller must place it.
        if (parent != null) {
            parent.addView(root);
        }

        return root;
    }

    /**
     * 批阅室 -键盘输入格子(完成题+科学题)
     */
    public static LinearLayout initAddKeyboardProofreadLayout(Context context,
                                                              ViewGroup parent,
                                                              int position,
                                                              QTQuestionEntity questionEntity,
                                                              boolean isRB,
                                                              boolean isShowAnswer,
                                                              IQTProofreadCallBack callBack) {
        // Same null returns as the handwriting cell; nothing is added to parent in these cases.
        if (questionEntity == null) {
            return null;
        }
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }
        List<QTQuestionAnswer> tempList = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(tempList)) {
            return null;
        }
        // The same position is used for the result lookup below, so the answer list and the
        // results must line up by index.
        QTQuestionAnswer qtQuestionAnswer = tempList.get(position);
        if (qtQuestionAnswer == null) {
            return null;
        }

        //初始化布局
        LinearLayout root = (LinearLayout) View.inflate(context, R.layout.qt_layout_proofread_keyboard_old, null);
        ImageView proofreadIv = root.findViewById(R.id.qt_proofread_iv);
        TextView numTv = root.findViewById(R.id.qt_num_rb);
        TextView replyTv = root.findViewById(R.id.qt_reply_tv);
        XHRichText rightAnswerText = root.findViewById(R.id.qt_right_answer_rt);
        //设置题号
        numTv.setSelected(isRB);
        numTv.setText(String.valueOf(position + 1));

        QTResultEntity resultEntity = questionEntity.getResultDataSparse().get(position);
        if (resultEntity == null) {
            // Returned unattached and without a mark, exactly like the handwriting cell.
            return root;
        }
        //设置学生答案
        String stuReply = resultEntity.getStuReply();
        if (!TextUtils.isEmpty(stuReply)) {
            // The reply is stored as HTML: Html.fromHtml converts it to text, then delHTMLTag
            // strips any tags left in that text.
            replyTv.setText(QTUtils.delHTMLTag(Html.fromHtml(stuReply).toString()));
        } else {
            // An empty typed reply is auto-graded wrong and red, which locks the cell just as for
            // handwriting.
            resultEntity.setProofreadResult((byte) 2);
            resultEntity.setShowProofreadRed(true);
        }
        //设置正确还是错误
        initShowProofreadResult(proofreadIv, resultEntity);
        //初始化批阅事件
        if (!(resultEntity.getProofreadResult() == 2 && resultEntity.isShowProofreadRed())) {
            // Passing the system type lets type 3 use two-state toggling even when half-right is
            // enabled.
            initProofreadListener(proofreadIv, resultEntity, position, questionContent.getQuestionSystemType(), callBack);
        }
        //初始化答案
        if (isShowAnswer) {
            rightAnswerText.setVisibility(View.VISIBLE);
            rightAnswerText.text(TextViewHtmlFormatOld.formatAnswerContent(qtQuestionAnswer.getAnswerContent()));
        } else {
            rightAnswerText.setVisibility(View.GONE);
        }

        if (parent != null) {
            parent.addView(root);
        }

        return root;
    }

    /**
     * 初始化批阅结果
     */
    public static void initShowProofreadResult(ImageView proofreadIv, QTResultEntity entity) {
        // A section-level mark takes priority; -1 means no section mark, so the item's own mark is
        // used. For example, section -1 with proof 3 draws half right.
        byte sectionProof = entity.getSectionProofreadResult();
        byte proof = entity.getProofreadResult();
        if (sectionProof == -1) {
            sectionProof = proof;
        }
        // The chosen mark is boxed as a Byte in the tag. With a section mark present, clicks cycle
        // from the section value and not from the item's own.
        proofreadIv.setTag(sectionProof);

        // Marks used here are 1 right, 2 wrong and 3 half right, each drawn red or black by
        // isShowProofreadRed; any other value, including 0, draws the gray right icon.
        switch (sectionProof) {
            case 1:
                if (entity.isShowProofreadRed()) {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                }
                break;
            case 2:
                if (entity.isShowProofreadRed()) {
                    // A red wrong mark turns violet when the entity is flagged as seek-help.
                    if (entity.isSeekHelp()) {
                        proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                    } else {
                        proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                    }
                } else {
                    proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
                break;
            case 3:
                if (entity.isShowProofreadRed()) {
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

    /**
     * 批阅事件
     */
    private static void initProofreadListener(final ImageView proofreadIv,
                                              final QTResultEntity qtResultEntity,
                                              final int position,
                                              int questionSystemType,
                                              final IQTProofreadCallBack callBack) {
        // Without a callback no listener is set, so the icon stays read-only.
        if (callBack == null) {
            return;
        }
        // Two-state toggling is used when half-right is ignored globally or for type 3; otherwise
        // the three-state cycle applies.
        if (QTConfiguration.isIgnoreHalfRight() || questionSystemType == 3) {
            // 对/错两态切换
            proofreadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast unboxes the Byte that initShowProofreadResult stored; the icon must
                    // have been drawn first.
                    byte tag = (byte) v.getTag();
                    // 0 or 2 becomes 1 and 1 becomes 2; any other tag, such as 3, keeps its value
                    // and icon but is still reported to the callback.
                    switch (tag) {
                        case 0:
                        case 2:
                            proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                            tag = 1;
                            break;
                        case 1:
                            proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                            tag = 2;
                            break;
                        default:
                            break;
                    }
                    // The new mark is written back so the next click continues from it; clicked
                    // icons are always the black variants, whatever the red flag was.
                    proofreadIv.setTag(tag);
                    // Persisting the new mark is left to the callback.
                    callBack.onProofreadClick(position, tag, qtResultEntity);
                }
            });
        } else {
            // 对/半对/错三态切换
            proofreadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte tag = (byte) v.getTag();
                    // The cycle runs 0 or 2, then 1, then 3, then 2. For example, a wrong cell
                    // clicked three times shows right, then half right, then wrong again.
                    switch (tag) {
                        case 0:
                        case 2:
                            proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                            tag = 1;
                            break;
                        case 1:
                            proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_black);
                            tag = 3;
                            break;
                        case 3:
                            proofreadIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                            tag = 2;
                            break;
                        default:
                            break;
                    }
                    proofreadIv.setTag(tag);
                    callBack.onProofreadClick(position, tag, qtResultEntity);
                }
            });
        }
    }

    /**
     * Called after every click with the cell position, the new mark and the same result entity
     * that the cell was built from.
     */
    public interface IQTProofreadCallBack {
        void onProofreadClick(int position, byte tag, QTResultEntity qtResultEntity);
    }
}
