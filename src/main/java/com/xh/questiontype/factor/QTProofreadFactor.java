/*
 * Shows and handles the marking of answers through wrong, half-right and right icon views. Every
 * display method derives a result code the same way: the section result, unless it is -1, in which
 * case the question result is used. Codes are 1 right, 2 wrong, 3 half right, and anything else
 * means unmarked. The layout methods set each icon's image and enabled state. The listener methods
 * then attach click handlers only to icons that are enabled at that moment; those handlers map the
 * clicked view's id to a code, write the result and score into the QTResultEntity, and notify a
 * callback. initAddKeyboardProofreadLayout inflates one row for a single sub-question and runs
 * both steps in turn.
 */
package com.xh.questiontype.factor;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;

import java.util.List;
import java.util.Locale;

public class QTProofreadFactor {

    /**
     * Called from keyboard rows built by initAddKeyboardProofreadLayout once a click has updated
     * the entity's icons and score.
     */
    public interface IQTProofreadCorrectSingleListener {
        void onProofreadFinished(QTResultEntity qtResultEntity);
    }

    /**
     * Receives the code chosen by a click, 1, 2, 3, or 0 for an unmatched id. The entity argument
     * is null when the handler comes from initCorrectSingleKeyboardProofreadListener.
     */
    public interface IQTProofreadListener {
        void onProofreadResultChanged(byte proofreadResult, QTResultEntity qtResultEntity);
    }

    /**
     * Student variant. It disables all icons when help was sought or red marks are shown, and
     * leaves their enabled state as it was otherwise. A null half-right icon is tolerated except
     * where noted below.
     */
    public static void initStudentProofreadLayout(ImageView wrongIv, ImageView halfRightIv, ImageView rightIv, QTResultEntity qtResultEntity) {
        byte sectionResult = qtResultEntity.getSectionProofreadResult();
        byte questionResult = qtResultEntity.getProofreadResult();

        // 优先以小题批阅结果为准
        byte result = sectionResult == -1 ? questionResult : sectionResult;

        if (qtResultEntity.isSeekHelp() || qtResultEntity.isShowProofreadRed()) {
            // 不可点击
            initIvCannotClick(wrongIv);
            initIvCannotClick(halfRightIv);
            initIvCannotClick(rightIv);
        }

        // 1 对，2 错，3 半对，其余未批阅
        switch (result) {
            // rightIv is dereferenced directly here, so it must be non-null. The other icons go
            // through the null-tolerant initIvBackground.
            case 1:
                if (qtResultEntity.isShowProofreadRed()) {
                    rightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    rightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                }
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                break;
            case 2:
                // Seeking help takes precedence over red display, giving the violet wrong icon.
                if (qtResultEntity.isSeekHelp()) {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                } else if (qtResultEntity.isShowProofreadRed()) {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                } else {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
            case 3:
                // Keyboard rows pass a null half-right icon. A half-right result then returns
                // early and leaves the wrong and right icons untouched.
                if (halfRightIv == null) {
                    return;
                }
                if (qtResultEntity.isShowProofreadRed()) {
                    initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_red);
                } else {
                    initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_black);
                }
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
            default:
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
        }
    }

    /**
     * Teacher variant. Icons are clickable only when the student replied and did not seek help,
     * and they are explicitly re-enabled otherwise, so reused icons recover from an earlier
     * disabled state.
     */
    public static void initTeacherProofreadLayout(ImageView wrongIv, ImageView halfRightIv, ImageView rightIv, QTResultEntity qtResultEntity) {
        byte sectionResult = qtResultEntity.getSectionProofreadResult();
        byte questionResult = qtResultEntity.getProofreadResult();

        // 优先以小题批阅结果为准
        byte result = sectionResult == -1 ? questionResult : sectionResult;

        if (qtResultEntity.isSeekHelp() || TextUtils.isEmpty(qtResultEntity.getStuReply())) {
            // 不可点击
            initIvCannotClick(wrongIv);
            initIvCannotClick(halfRightIv);
            initIvCannotClick(rightIv);
        } else {
            initIvCanClick(wrongIv);
            initIvCanClick(halfRightIv);
            initIvCanClick(rightIv);
        }

        // 1 对，2 错，3 半对，其余未批阅
        switch (result) {
            case 1:
                if (qtResultEntity.isShowProofreadRed()) {
                    rightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    rightIv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                }
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                break;
            case 2:
                if (qtResultEntity.isSeekHelp()) {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                } else if (qtResultEntity.isShowProofreadRed()) {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                } else {
                    wrongIv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
            case 3:
                if (halfRightIv == null) {
                    return;
                }
                if (qtResultEntity.isShowProofreadRed()) {
                    initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_red);
                } else {
                    initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_black);
                }
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
            default:
                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                initIvBackground(halfRightIv, R.mipmap.qt_ic_proofread_half_right_gray);
                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                break;
        }
    }

    public static void initProofreadListener(@NonNull QTResultEntity qtResultEntity, final boolean teacherClient,
                                             IQTProofreadListener proofreadListener, @NonNull ImageView... imageViews) {
        // Passes no answer, so clicks store an empty correct score and a score of -1.
        initProofreadListener(null, qtResultEntity, teacherClient, proofreadListener, imageViews);
    }

    public static void initProofreadListener(final QTQuestionAnswer qtQuestionAnswer, @NonNull final QTResultEntity qtResultEntity, final boolean teacherClient,
                                             final IQTProofreadListener proofreadListener, @NonNull ImageView... imageViews) {
        // Null icons and icons disabled at this moment are skipped. Enabling an icon later does
        // not give it a handler.
        for (ImageView imageView : imageViews) {
            if (imageView == null || !imageView.isEnabled()) {
                continue;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id that matches none of the three icons leaves result 0, an empty score
                    // and -1, and these are still written to the entity.
                    byte result = 0;
                    String score = "";
                    double maxScore = -1;
                    int viewId = v.getId();
                    if (viewId == R.id.qt_proofread_wrong_iv) {
                        result = 2;
                        if (qtQuestionAnswer != null) {
                            maxScore = 0;
                            score = "0";
                        }
                    } else if (viewId == R.id.qt_proofread_half_right_iv) {
                        result = 3;
                        if (qtQuestionAnswer != null) {
                            // Half right is half the answer's score, so 5 gives 2.5.
                            // formatToIntStr produces the text form for the correct-score field.
                            maxScore = qtQuestionAnswer.getScore() / 2.0;
                            score = QTStringUtils.formatToIntStr(maxScore);
                        }
                    } else if (viewId == R.id.qt_proofread_right_iv) {
                        result = 1;
                        if (qtQuestionAnswer != null) {
                            maxScore = qtQuestionAnswer.getScore();
                            score = QTStringUtils.formatToIntStr(maxScore);
                        }
                    }

                    qtResultEntity.setProofreadResult(result);
                    qtResultEntity.setCorrectScore(score);
                    qtResultEntity.setScore(maxScore);
                    // A teacher's click always turns on red display for the entity.
                    if (teacherClient && !qtResultEntity.isShowProofreadRed()) {
                        qtResultEntity.setShowProofreadRed(true);
                    }
                    if (proofreadListener != null) {
                        proofreadListener.onProofreadResultChanged(result, qtResultEntity);
                    }
                }
            });
        }
    }

    /**
     * Reports only the code from the clicked icon's id. Nothing is written to any entity, and null
     * is passed as the entity.
     */
    public static void initCorrectSingleKeyboardProofreadListener(final IQTProofreadListener proofreadListener, @NonNull ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView == null || !imageView.isEnabled()) {
                continue;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte result = 0;
                    int viewId = v.getId();
                    if (viewId == R.id.qt_proofread_wrong_iv) {
                        result = 2;
                    } else if (viewId == R.id.qt_proofread_half_right_iv) {
                        result = 3;
                    } else if (viewId == R.id.qt_proofread_right_iv) {
                        result = 1;
                    }

                    if (proofreadListener != null) {
                        proofreadListener.onProofreadResultChanged(result, null);
                    }
                }
            });
        }
    }

    /**
     * This and the two helpers below ignore null views, which lets callers pass an absent
     * half-right icon.
     */
    public static void initIvBackground(ImageView targetIv, @DrawableRes int imageResId) {
        if (targetIv == null) {
            return;
        }
        targetIv.setBackgroundResource(imageResId);
    }

    public static void initIvCanClick(ImageView targetIv) {
        if (targetIv == null) {
            return;
        }
        targetIv.setEnabled(true);
    }

    public static void initIvCannotClick(ImageView targetIv) {
        if (targetIv == null) {
            return;
        }
        targetIv.setEnabled(false);
    }

    /**
     * Shows the result in one icon. Unmarked shows the gray right icon. Unlike the layout methods,
     * violet appears only when red display and help-seeking are both set.
     */
    public static void initShowProofreadResult(ImageView iv, QTResultEntity qtResultEntity) {
        if (iv == null || qtResultEntity == null) {
            return;
        }

        byte sectionResult = qtResultEntity.getSectionProofreadResult();
        byte questionResult = qtResultEntity.getProofreadResult();
        // 优先以小题批阅结果为准
        byte result = sectionResult == -1 ? questionResult : sectionResult;

        switch (result) {
            default:
                iv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_gray);
                break;
            case 1:
                if (qtResultEntity.isShowProofreadRed()) {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_red);
                } else {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_right_black);
                }
                break;
            case 3:
                if (qtResultEntity.isShowProofreadRed()) {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_red);
                } else {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_half_right_black);
                }
                break;
            case 2:
                if (qtResultEntity.isShowProofreadRed()) {
                    if (qtResultEntity.isSeekHelp()) {
                        iv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_violet);
                    } else {
                        iv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_red);
                    }
                } else {
                    iv.setBackgroundResource(R.mipmap.qt_ic_proofread_wrong_black);
                }
                break;
        }
    }

    /**
     * 键盘作答单选+添加批阅图标单选
     *
     * @param context          上下文
     * @param parentView       复用View容器
     * @param position         当前小题下标
     * @param qtQuestion       大题数据layout
     * @param teacherClient    是否老师端
     * @return View
     */
    public static View initAddKeyboardProofreadLayout(@NonNull Context context, ViewGroup parentView, int position, @NonNull QTQuestion qtQuestion, boolean teacherClient) {
        return initAddKeyboardProofreadLayout(context, parentView, position, qtQuestion, teacherClient, null);
    }

    /**
     * 键盘作答单选+添加批阅图标单选
     *
     * @param parentView       复用View容器
     * @param position         当前小题下标
     * @param qtQuestion       大题数据layout
     * @param teacherClient    是否老师端
     * @param proofreadListener 大题批阅回调
     * @return View
     */
    public static View initAddKeyboardProofreadLayout(@NonNull Context context, ViewGroup parentView, int position, @NonNull QTQuestion qtQuestion,
                                                      final boolean teacherClient, final IQTProofreadCorrectSingleListener proofreadListener) {
        // Passed to the right-answer display helpers further down.
        final boolean showAnswerResult = qtQuestion.isShowAnswer();

        QTQuestionEntity questionEntity = qtQuestion.getQTQuestionEntity();
        // Any missing piece of data makes the method return null without inflating, so callers
        // must handle a null view. position must be a valid index, since list.get throws
        // otherwise.
        if (questionEntity == null) {
            return null;
        }

        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            return null;
        }

        List<QTQuestionAnswer> list = questionContent.getAnswerFileList();
        if (QTUtils.isListEmpty(list)) {
            return null;
        }

        final QTQuestionAnswer questionAnswer = list.get(position);
        if (questionAnswer == null) {
            return null;
        }

        // Results are looked up by the same sub-question position as the answer list.
        final QTResultEntity qtResultEntity = questionEntity.getResultDataSparse().get(position);
        if (qtResultEntity == null) {
            return null;
        }

        String stuReply = qtResultEntity.getStuReply();
        boolean stuNoReply = false;
        // An empty reply becomes "" so the length check and the displayed "学生: " text work. It
        // also marks the row as not markable.
        if (TextUtils.isEmpty(stuReply)) {
            stuReply = "";
            stuNoReply = true;
        }
        String rightAnswer = questionAnswer.getAnswerContent();

        // 答案内容类型为 7 时按 latex 处理
        int isLatex = questionAnswer.getAnswerContentType() == 7 ? 1 : 0;
        ViewGroup layout = null;
        // LaTeX answers always use the one-line layout. Plain text switches to multi-line when
        // either string is longer than 14 characters.
        if (isLatex == 0 && isNeedMultiLine(stuReply, rightAnswer)) {
            //1、文字作答多行
            layout = (ViewGroup) View.inflate(context, R.layout.qt_layout_proofread_keyboard_multi_line, null);
        } else {
            //2、文字/latex作答单行
            layout = (ViewGroup) View.inflate(context, R.layout.qt_layout_proofread_keyboard_one_line, null);
        }

        // Both layouts provide these ids but no half-right icon, which is why null is passed for
        // it below.
        TextView numTv = layout.findViewById(R.id.qt_num_rb);
        final ImageView wrongIv = layout.findViewById(R.id.qt_proofread_wrong_iv);
        final ImageView rightIv = layout.findViewById(R.id.qt_proofread_right_iv);
        TextView stuReplyTv = layout.findViewById(R.id.qt_reply_tv);
        TextView rightAnsTv = layout.findViewById(R.id.qt_right_answer_tv);

        View separatorView = layout.findViewById(R.id.qt_separator_view);
        // The first row has no separator above it.
        if (position == 0) {
            separatorView.setVisibility(View.GONE);
        }

        numTv.setSelected(false);
        // Row numbers shown to the user start at 1.
        numTv.setText(String.valueOf(position + 1));
        if (isLatex != 0) {
            // The student reply is rendered as LaTeX spans using the question's text size after a
            // "学生: " prefix.
            float textSize = qtQuestion.getTextSize();
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("学生: ");
            QTLatexUtils.appendLatexStuReplySpan(spannableBuilder, stuReply, textSize);
            stuReplyTv.setText(spannableBuilder);
            QTRightAnswerFactor.initShowLatexRightAnswer(rightAnsTv, questionAnswer, textSize, showAnswerResult);
        } else {
            stuReplyTv.setText(String.format(Locale.CHINA, "学生: %s", stuReply));
            QTRightAnswerFactor.initShowRightAnswer(rightAnsTv, rightAnswer, showAnswerResult);
        }

        if (teacherClient) {
            // With no half-right icon, a stored half-right result returns early in these methods
            // and leaves the icons' images as they were.
            initTeacherProofreadLayout(wrongIv, null, rightIv, qtResultEntity);
        } else {
            initStudentProofreadLayout(wrongIv, null, rightIv, qtResultEntity);
        }

        // 有作答且未求助时才可批阅
        if (!stuNoReply && !qtResultEntity.isSeekHelp()) {
            // This must run after the layout setup above, because the listener skips icons that
            // setup disabled. The overload passes no answer, so each click first sets the score to
            // -1, and the listener below sets the real one.
            initProofreadListener(qtResultEntity, teacherClient, new IQTProofreadListener() {
                @Override
                public void onProofreadResultChanged(byte result, QTResultEntity qtResultEntity) {
                    // Only codes 1 and 2 can arrive here because only the wrong and right icons
                    // are wired. The finished callback still fires for any code.
                    switch (result) {
                        case 1:
                            // On the teacher side, the click handler has already turned on red
                            // display, so the red icons are used here.
                            if (teacherClient) {
                                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_red);
                            } else {
                                initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_black);
                            }
                            // The -1 from the click handler is replaced by the full answer score.
                            qtResultEntity.setScore(questionAnswer.getScore());
                            initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_gray);
                            break;
                        case 2:
                            if (teacherClient) {
                                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_red);
                            } else {
                                initIvBackground(wrongIv, R.mipmap.qt_ic_proofread_wrong_black);
                            }
                            // Wrong scores 0.
                            qtResultEntity.setScore(0);
                            initIvBackground(rightIv, R.mipmap.qt_ic_proofread_right_gray);
                            break;
                    }
                    if (proofreadListener != null) {
                        proofreadListener.onProofreadFinished(qtResultEntity);
                    }
                }
            }, wrongIv, rightIv);
        }

        // The row is added to the container when one is given, and returned either way.
        if (parentView != null) {
            parentView.addView(layout);
        }
        return layout;
    }

    /**
     * 作答或参考答案文字过长时换行
     *
     * @param stuReply    学生作答
     * @param rightAnswer 参考答案
     * @return boolean
     */
    static boolean isNeedMultiLine(@NonNull String stuReply, @NonNull String rightAnswer) {
        // The limit is 14 characters, so a 15-character reply or reference answer selects the
        // multi-line layout.
        return stuReply.length() > 14 || rightAnswer.length() > 14;
    }

}
