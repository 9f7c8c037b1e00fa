/*
 * Turns a question stem into Html for a TextView by walking its answer tags in order and replacing
 * each with content chosen by scene type: JSON-described images for index buttons, judge marks and
 * grade marks, the student's typed reply, and the standard answer. Explain blocks are removed
 * first. Section questions (system type 10) instead record where each tag stood as a divider index
 * and render the joined text with colored dividers. mIsShowSBNbsp is read while formatting, and
 * mIsCanChangeTextHtml is cleared at the start of getFormatHtml and set when a reply is cut, so it
 * is meaningful only after that call.
 */
package com.xh.questiontype.old;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.format.QTQuestionFormat;
import com.xh.questiontype.format.TextViewHtmlFormat;
import com.xh.questiontype.utils.QTNbspUtils;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧样式的文本 Html 格式化: 题干中的每个 answer 标签换成序号按钮、学生答案与批改符号,
 * 标准答案另在场景的答题区域中展示(选择题、题库与总批订场景除外)
 */
public class TextViewHtmlFormatOld {

    /**
     * Tags are matched exactly and case-sensitively; a tag with attributes or in another case is
     * left as plain text.
     */
    private static final String ANSWER_START = "<answer>";
    private static final String ANSWER_END = "</answer>";
    private static final String EXPLAIN_START = "<explain>";
    private static final String EXPLAIN_END = "</explain>";

    /**
     * 过长的键盘作答是否截为答案宽度(末尾省略号, 不足以空格补齐); false 时显示完整作答
     */
    private boolean mIsShowSBNbsp = true;
    /**
     * 上次格式化中是否有作答被截短, 即切换 setShowSBNbsp 后显示会不同
     */
    private boolean mIsCanChangeTextHtml;

    public TextViewHtmlFormatOld() {
    }

    public void setShowSBNbsp(boolean showSBNbsp) {
        mIsShowSBNbsp = showSBNbsp;
    }

    public boolean isCanChangeTextHtml() {
        return mIsCanChangeTextHtml;
    }

    /**
     * 格式化题干
     *
     * @param qtQuestion       题目(场景、是否显示答案)
     * @param qtQuestionEntity 要展示的题目实体
     */
    public String getFormatHtml(@NonNull QTQuestion qtQuestion, @NonNull QTQuestionEntity qtQuestionEntity) {
        // Cleared first, so the flag describes only this stem.
        mIsCanChangeTextHtml = false;
        QTQuestionContent content = qtQuestionEntity.getQuestionContent();
        // Explain blocks are removed before answer tags are counted, so a tag inside an
        // explanation never uses up an answer slot.
        String stem = removeExplain(QTStringUtils.replaceNull(content.getStemContent()));
        boolean isSection = content.getQuestionSystemType() == 10;
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int start = stem.indexOf(ANSWER_START);
        int end = stem.indexOf(ANSWER_END);
        // The loop needs a start tag with the first end tag after it; if an end tag comes before
        // the first start, the loop stops and the rest of the stem is kept as it is, tags
        // included.
        while (start >= 0 && end > start) {
            // Text before the tag is copied; whatever lies between the tags is dropped and
            // replaced by the formatted slot.
            builder.append(stem, 0, start);
            // More tags than answers throws; fewer tags than answers is allowed, and the extra
            // answers get no slot.
            if (content.getAnswerFileList() == null || content.getAnswerFileList().size() <= index) {
                throw new IllegalArgumentException("题目答案数量有问题，题目有误。");
            }
            if (isSection) {
                // The divider goes after the last character before the tag.
                content.getAnswerFileList().get(index).setSectionIndex(builder.length() - 1);
            } else {
                builder.append(formatAnswerHtml(qtQuestion, qtQuestionEntity, index));
            }
            index++;
            // Cutting past the end tag means the next indexOf calls find the next pair; e.g.
            // "a<answer>x</answer>b" leaves "b".
            stem = stem.substring(end + ANSWER_END.length());
            start = stem.indexOf(ANSWER_START);
            end = stem.indexOf(ANSWER_END);
        }
        builder.append(stem);
        if (isSection) {
            // The tag-free text is stored on the content, and the returned Html adds dividers to
            // it from the result data.
            content.setSectionOriginContent(builder.toString());
            return formatSectionSceneHtml(qtQuestionEntity.getResultDataSparse(), builder.toString());
        }
        // 选择题在需要显示答案的场景中追加答案
        if (content.getQuestionSystemType() == 1 && qtQuestion.isShowAnswer()
                && QTQuestionUtils.isChoiceNeedShowAnswer(qtQuestion.getSceneType())) {
            // Answers are joined with no separator, e.g. A and C give "AC"; null answers add
            // nothing.
            StringBuilder answers = new StringBuilder();
            for (QTQuestionAnswer answer : content.getAnswerFileList()) {
                answers.append(QTStringUtils.replaceNull(answer.getAnswerContent()));
            }
            builder.append("<br>").append(QTQuestionFormat.formatAnswerContent(answers.toString()));
        }
        return builder.toString();
    }

    /**
     * 格式化答案内容
     *
     * @see QTQuestionFormat#formatAnswerContent(String)
     */
    public static String formatAnswerContent(String answerContent) {
        return QTQuestionFormat.formatAnswerContent(answerContent);
    }

    /**
     * 断句题学生作答: 原文中作答的断句处加分隔符, 对的蓝色, 错的红色, 未批改的灰色
     *
     * @param resultData           作答结果, 每项的 sectionIndex 为分隔符前一个字的下标
     * @param sectionOriginContent 断句题原文
     */
    public static String formatSectionSceneHtml(SparseArray<QTResultEntity> resultData, String sectionOriginContent) {
        if (TextUtils.isEmpty(sectionOriginContent)) {
            return "";
        }
        SparseArray<String> dividers = new SparseArray<>();
        // A null resultData gives the bare text with no dividers.
        for (int i = 0; resultData != null && i < resultData.size(); i++) {
            QTResultEntity resultEntity = resultData.valueAt(i);
            byte proofreadResult = resultEntity.getProofreadResult();
            // Dividers are keyed by sectionIndex, so two results with the same index keep the
            // later color; right uses the reply color, wrong the answer color, and anything else
            // gray.
            dividers.put(resultEntity.getSectionIndex(), proofreadResult == 1 ? QTQuestionFormat.STUDENT_REPLY_COLOR_STR
                    : proofreadResult == 2 ? QTQuestionFormat.ANSWER_CONTENT_COLOR_STR : "#999999");
        }
        StringBuilder builder = new StringBuilder();
        // Each divider follows the character at its index: index 1 on "abc" gives a, b, ┃, c; an
        // index of -1 or past the end is never reached, so that divider is not drawn.
        for (int i = 0; i < sectionOriginContent.length(); i++) {
            builder.append(sectionOriginContent.charAt(i));
            String color = dividers.get(i);
            if (color != null) {
                builder.append("<font color='").append(color).append("'>┃</font>");
            }
        }
        return builder.toString();
    }

    /**
     * 一个 answer 标签按场景换成的内容
     */
    private String formatAnswerHtml(QTQuestion question, QTQuestionEntity entity, int index) {
        QTQuestionContent content = entity.getQuestionContent();
        QTQuestionAnswer answer = content.getAnswerFileList().get(index);
        SparseArray<QTResultEntity> resultData = entity.getResultDataSparse();
        QTResultEntity result = resultData == null ? null : resultData.get(index);
        // A missing result or null reply is treated as an empty reply.
        String stuReply = result == null ? "" : QTStringUtils.replaceNull(result.getStuReply());
        boolean isJudge = content.getQuestionSystemType() == 2;
        // Any input type other than 3 counts as keyboard input, judge slots included.
        boolean isKeyboard = answer.getInputType() != 3;
        int sceneType = question.getSceneType();
        // Every slot is padded with QTNbspUtils.SPACE before and after (the trailing one is added
        // at return).
        StringBuilder builder = new StringBuilder(QTNbspUtils.SPACE);
        switch (sceneType) {
            case 0:
            case 1:
                if (isJudge) {
                    // In scenes 0 and 1 the judge marks can be tapped only in scene 1.
                    builder.append(createJudgeImg(index, stuReply, true, sceneType == 1))
                            .append(QTNbspUtils.SPACE)
                            .append(createJudgeImg(index, stuReply, false, sceneType == 1));
                } else if (isKeyboard) {
                    // Keyboard slots get a gray index that cannot be tapped (status 2), followed
                    // by the reply.
                    builder.append(createIndexImg(index, 2, R.mipmap.qt_ic_tv_square_gray_bg, false, -1));
                    builder.append(createStuReply(answer, stuReply));
                } else {
                    boolean isDone = !TextUtils.isEmpty(stuReply);
                    // Selection wins: the selected slot is 1 even if answered, an answered slot is
                    // 2 and an empty one 0.
                    int status = index == entity.getSelectedIndex() ? 1 : isDone ? 2 : 0;
                    int resId = status == 1 ? R.mipmap.qt_ic_tv_doing_bg : isDone ? R.mipmap.qt_ic_tv_finished_bg : R.mipmap.qt_ic_tv_undo_bg;
                    builder.append(createIndexImg(index, status, resId, true, -1));
                }
                break;
            case 6:
            case 10:
                // Scenes 6 and 10 show only the standard answer, with no reply.
                builder.append(createAnswer(answer, isJudge));
                break;
            case 8:
            case 11:
            case 12:
                // 序号按钮上为答错人数
                SparseArray<QTStatisticsEntity> statistics = entity.getStatisticsDataSparse();
                QTStatisticsEntity statistic = statistics == null ? null : statistics.get(index);
                // Status is 1 for the selected slot, else 2; with no statistics -1 is passed so
                // the button shows its number instead of a count.
                builder.append(createIndexImg(index, index == entity.getSelectedIndex() ? 1 : 2,
                        R.mipmap.qt_ic_tv_finished_bg, true, statistic == null ? -1 : statistic.getWrongAnswerCount()));
                break;
            default:
                // 2 校对, 3 订正, 4 提交, 5 完成, 7 单人批改, 9 单人批订: 作答、批改结果与答案
                if (isKeyboard || isJudge) {
                    builder.append(createIndexImg(index, 2, R.mipmap.qt_ic_tv_square_gray_bg, false, -1));
                    // A judge reply is shown as 正确 or 错误, and an empty one stays empty.
                    builder.append(createStuReply(answer, isJudge ? judgeText(stuReply) : stuReply));
                } else {
                    // Handwritten slots only get a tappable index button here; the handwriting
                    // itself is not part of this Html.
                    builder.append(createIndexImg(index, index == entity.getSelectedIndex() ? 1 : 2,
                            R.mipmap.qt_ic_tv_finished_bg, true, -1));
                }
                // The grade image needs a result; it can be changed only in scenes 2 and 7, for a
                // keyboard slot with a non-empty reply.
                if (result != null) {
                    builder.append(createProofreadImg(index, result, (sceneType == 2 || sceneType == 7)
                            && isKeyboard && !TextUtils.isEmpty(stuReply)));
                }
                // The standard answer is added only when the question allows it and the slot is
                // not a handwritten non-judge slot.
                if (question.isShowAnswer() && (isKeyboard || isJudge)) {
                    builder.append(QTNbspUtils.SPACE).append(createAnswer(answer, isJudge));
                }
                break;
        }
        return builder.append(QTNbspUtils.SPACE).toString();
    }

    /**
     * 键盘作答, 蓝色带下划线; 截短时宽为答案的宽度
     */
    private String createStuReply(QTQuestionAnswer answer, String stuReply) {
        String reply = stuReply;
        // With truncation on, a reply wider than the answer's text area sets mIsCanChangeTextHtml,
        // since toggling truncation would change the display; the reply is then fitted to the
        // answer width.
        if (mIsShowSBNbsp) {
            if (QTNbspUtils.getWidthByContent(stuReply) > QTNbspUtils.getTextAreaWidthWithAnswer(answer.getAnswerContent())) {
                mIsCanChangeTextHtml = true;
            }
            reply = QTNbspUtils.getAtMostStuReplySpaceByAnswer(answer.getAnswerContent(), stuReply);
        }
        // Spaces stay as wide as typed (Html collapses plain ones).
        return "<u><font color='" + QTQuestionFormat.STUDENT_REPLY_COLOR_STR + "'>"
                + TextViewHtmlFormat.formatStuReply(reply).replace(" ", QTNbspUtils.SPACE_NBSP) + "</font></u>";
    }

    private static String createAnswer(QTQuestionAnswer answer, boolean isJudge) {
        String answerContent = QTStringUtils.replaceNull(answer.getAnswerContent());
        return formatAnswerContent(isJudge ? judgeText(answerContent) : answerContent);
    }

    /**
     * 判断题 T/F 显示为 正确/错误, 未作答为空
     */
    private static String judgeText(String reply) {
        if (TextUtils.isEmpty(reply)) {
            return "";
        }
        return "T".equalsIgnoreCase(reply) ? "正确" : "错误";
    }

    /**
     * 序号按钮(imgType 2)
     *
     * @param status           0 未作答, 1 当前选中, 2 已作答
     * @param isCanChange      点击时是否切换选中
     * @param wrongAnswerCount 答错人数, -1 时显示序号
     */
    private static String createIndexImg(int index, int status, int resId, boolean isCanChange, int wrongAnswerCount) {
        // isDoingImg always mirrors imgCanChange; the JSON describes the image to whatever reads
        // the img src.
        JSONObject writeImg = new JSONObject();
        try {
            writeImg.put("index", index);
            writeImg.put("isJudge", false);
            writeImg.put("imgCanChange", isCanChange);
            writeImg.put("isDoingImg", isCanChange);
            writeImg.put("status", status);
            writeImg.put("imgResId", resId);
            // isCorrect and the count are written only for a real count; with -1 both are left
            // out, so the button shows its number.
            if (wrongAnswerCount != -1) {
                writeImg.put("isCorrect", true);
                writeImg.put("wrongAnswerCount", wrongAnswerCount);
            }
        } catch (JSONException e) {
            // put only throws for a null name or a non-finite number, neither of which is passed
            // here; the trace is the only handling.
            e.printStackTrace();
        }
        return createImg(writeImg, 2, index);
    }

    /**
     * 判断题的对号、错号(imgType 2): 选中的为作答
     */
    private static String createJudgeImg(int index, String stuReply, boolean isRight, boolean isCanChange) {
        // Exact, case-sensitive match: a reply of T selects the right mark, F the wrong mark,
        // anything else neither.
        boolean isSelected = (isRight ? "T" : "F").equals(stuReply);
        JSONObject writeImg = new JSONObject();
        try {
            writeImg.put("index", index);
            writeImg.put("isJudge", true);
            writeImg.put("imgCanChange", isCanChange);
            writeImg.put("isDoingImg", isCanChange);
            if (isRight) {
                writeImg.put("judgeImgId", isSelected ? R.mipmap.qt_ic_tv_judge_right_selected : R.mipmap.qt_ic_tv_judge_right_default);
                // judgeImgStatus encodes both the mark and the selection: 0 right selected, 1
                // right unselected, 2 wrong selected, 3 wrong unselected.
                writeImg.put("judgeImgStatus", isSelected ? 0 : 1);
            } else {
                writeImg.put("judgeImgId", isSelected ? R.mipmap.qt_ic_tv_judge_wrong_selected : R.mipmap.qt_ic_tv_judge_wrong_default);
                writeImg.put("judgeImgStatus", isSelected ? 2 : 3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createImg(writeImg, 2, index);
    }

    /**
     * 批改符号(imgType 1), 旧样式用大图: 1 对, 3 半对, 2 错, 0 未批改
     */
    private static String createProofreadImg(int index, QTResultEntity result, boolean isCanChange) {
        byte proofreadResult = result.getProofreadResult();
        // Graded marks come in red or black according to the result's flag; an ungraded result
        // uses a single image either way.
        boolean isRed = result.isShowProofreadRed();
        int resId;
        if (proofreadResult == 1) {
            resId = isRed ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_black;
        } else if (proofreadResult == 3) {
            resId = isRed ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_black;
        } else if (proofreadResult == 2) {
            resId = isRed ? R.mipmap.qt_ic_proofread_wrong_red : R.mipmap.qt_ic_proofread_wrong_black;
        } else {
            resId = R.mipmap.qt_ic_proofread_un_do;
        }
        JSONObject writeImg = new JSONObject();
        try {
            writeImg.put("index", index);
            writeImg.put("imgResId", resId);
            writeImg.put("proofreadResult", proofreadResult);
            writeImg.put("imgCanChange", isCanChange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createImg(writeImg, 1, index);
    }

    private static String createImg(JSONObject writeImg, int imgType, int index) {
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("writeImg", writeImg);
            wrapper.put("imgType", imgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is Html-encoded so its quotes cannot close the src attribute; the id is the
        // answer index.
        return "<img src=\"json=" + TextUtils.htmlEncode(wrapper.toString()) + "\" id=\"" + index + "\">";
    }

    /**
     * 去除解析
     */
    private static String removeExplain(String stem) {
        int start = stem.indexOf(EXPLAIN_START);
        int end = stem.indexOf(EXPLAIN_END);
        // Removes each explain block together with its content, e.g. "a<explain>x</explain>b"
        // gives "ab"; it stops at a start tag with no end tag after it and leaves the rest.
        while (start >= 0 && end > start) {
            stem = stem.substring(0, start) + stem.substring(end + EXPLAIN_END.length());
            start = stem.indexOf(EXPLAIN_START);
            end = stem.indexOf(EXPLAIN_END);
        }
        return stem;
    }
}
