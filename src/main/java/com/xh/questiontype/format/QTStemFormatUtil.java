/*
 * Turns a question entity's stem into a full HTML page in which each <answer>…</answer> block is
 * replaced by markup chosen by the question's scene type. getQuestionHtml works out whether the
 * entity is the main question or a sub-question, and formatAnswer removes <explain> blocks and
 * substitutes the answer blocks in order. The result is wrapped in a DIV and then in a page that
 * loads the stylesheets and scripts from android_asset. Most scene markup comes from
 * QTHtmlFormatUtil, and a stem with more answer blocks than answers throws
 * IllegalArgumentException.
 */
package com.xh.questiontype.format;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTStringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QTStemFormatUtil {

    private static final String ANSWER_START = "<answer>";
    private static final String ANSWER_END = "</answer>";
    private static final String EXPLAIN_START = "<explain>";
    private static final String EXPLAIN_END = "</explain>";

    private QTQuestion mQuestion = null;
    private QTQuestionEntity mQuestionEntity;

    public QTStemFormatUtil(QTQuestion question, QTQuestionEntity questionEntity) {
        mQuestion = question;
        mQuestionEntity = questionEntity;
    }

    @NonNull
    public String getQuestionHtml() {
        StringBuilder sb = new StringBuilder();

        int questionIndex = 0;
        // The main entity keeps index 0. A sub-entity gets its list position plus one; for
        // example, the second entry in the list gets 2. An entity missing from the list also gets
        // 0, because indexOf returns -1.
        if (mQuestionEntity != mQuestion.getQTQuestionEntity()) {
            questionIndex = mQuestion.getQTQuestionEntityList().indexOf(mQuestionEntity) + 1;
        }

        String questionInfo = formatAnswer(mQuestionEntity, questionIndex);
        sb.append(QTHtmlFormatUtil.wrapDIV(questionInfo, 0));
        return wrapHTML(sb.toString());
    }

    /**
     * Html标签包裹
     */
    @NonNull
    private String wrapHTML(String content) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>").append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        sb.append("<LINK rel=stylesheet type=text/css href=\"file:///android_asset/style.css\"/>");
        sb.append("<LINK rel=stylesheet type=text/css href=\"file:///android_asset/mathquill.css\"/>");
        // The page title is the numeric scene type, not text from the question.
        sb.append("<title>").append(mQuestion.getSceneType()).append("</title></head>");
        sb.append("<body style=\"word-wrap:break-word;word-break:normal;\">").append("<div class=\"topicContent\" id=\"questionData\">");
        sb.append(content);
        sb.append("</div></body></html>");
        sb.append("<script src=\"file:///android_asset/jquery.min.js\"></script>");
        sb.append("<script src=\"file:///android_asset/function.js\"></script>");
        sb.append("<script src=\"file:///android_asset/mathquill.min.js\"></script>");
        return sb.toString();
    }

    private String showChoiceAnswer(List<QTQuestionAnswer> answerFileList) {
        // Answer text is shown only when the question shows answers and the scene type allows
        // choice answers; the answer contents are joined into one red paragraph, so "A" and "B"
        // become "AB".
        if (mQuestion.isShowAnswer() && QTQuestionUtils.isChoiceNeedShowAnswer(mQuestion.getSceneType())) {
            StringBuilder answersb = new StringBuilder();
            for (QTQuestionAnswer answer : answerFileList) {
                answersb.append(answer.getAnswerContent());
            }
            return "<p><font color='#f23d3d'>" + answersb.toString() + "</font></p>";
        } else {
            return "";
        }
    }

    /**
     * 题目中的每个答题项处理
     *
     * @param questionEntity 题目实体
     * @param questionIndex  题目索引 （0 为主题目，从 1 开始为子题目）
     */
    public String formatAnswer(QTQuestionEntity questionEntity, int questionIndex) {
        StringBuilder result = new StringBuilder();

        int startIndex;
        int endIndex;
        int answerIndex = 0;
        // A null stem becomes "" through replaceNull; the empty string makes getMatchIndex skip
        // matching, so the loop below does not run.
        String stem = QTStringUtils.replaceNull(questionEntity.getQuestionContent().getStemContent());

        // 去除解析信息
        stem = ignoreExplain(stem);

        // 顺序找到answer 进行替换
        QTMatchResult startResult = getMatchIndex(stem, ANSWER_START);
        startIndex = startResult.getStart();
        QTMatchResult endResult = getMatchIndex(stem, ANSWER_END);
        endIndex = endResult.getStart();

        // Each pass replaces the first answer block. For example,
        // "a<answer>x</answer>b<answer>y</answer>c" becomes "a", then the markup for answer 0,
        // "b", the markup for answer 1, and "c". A stray "</answer>" that comes before "<answer>"
        // ends the loop, and the rest is kept unchanged.
        while (startIndex >= 0 && endIndex > startIndex) {
            // <answer> 之前的内容
            if (startIndex > 0) {
                result.append(stem.substring(0, startIndex));
            }

            result.append(formatViewHtml(questionEntity, questionIndex, answerIndex));
            answerIndex++;


            // The stem is cut after the closing tag, so the next search starts on the remaining
            // text and the answer index moves forward once per block.
            stem = stem.substring(endResult.getEnd());

            startResult = getMatchIndex(stem, ANSWER_START);
            startIndex = startResult.getStart();
            endResult = getMatchIndex(stem, ANSWER_END);
            endIndex = endResult.getStart();
        }
        // Text after the last answer block, or the whole stem when there are no blocks, is
        // appended unchanged.
        result.append(stem);

        // Only system type 1 gets the joined answer line after the stem.
        if (questionEntity.getQuestionContent().getQuestionSystemType() == 1) {
            // 选择题追加显示答案
            result.append(showChoiceAnswer(questionEntity.getQuestionContent().getAnswerFileList()));
        }
        return result.toString();
    }

    /**
     * 去除解析内容
     */
    private String ignoreExplain(String stem) {
        QTMatchResult startResult = getMatchIndex(stem, EXPLAIN_START);
        int startIndex = startResult.getStart();
        QTMatchResult endResult = getMatchIndex(stem, EXPLAIN_END);
        int endIndex = endResult.getStart();

        StringBuilder result = new StringBuilder();
        // Works like the answer loop, but each <explain>…</explain> block and its content is
        // dropped with no replacement; for example, "a<explain>e</explain>b" becomes "ab".
        while (startIndex >= 0 && endIndex > startIndex) {
            result.append(stem.substring(0, startIndex));

            stem = stem.substring(endResult.getEnd());

            startResult = getMatchIndex(stem, EXPLAIN_START);
            startIndex = startResult.getStart();
            endResult = getMatchIndex(stem, EXPLAIN_END);
            endIndex = endResult.getStart();
        }
        result.append(stem);
        return result.toString();
    }


    /**
     * 根据不同场景类型，分别生产答题项 html
     *
     * @param questionEntity 当前题目
     * @param questionIndex  当前题目的索引
     * @param answerIndex    当前答案的索引
     */
    private String formatViewHtml(QTQuestionEntity questionEntity, int questionIndex, int answerIndex) {
        String viewHtml = "";
        // The answer list must have at least answerIndex + 1 entries; for example, three answer
        // blocks with two answers throw on the third block.
        if (questionEntity.getQuestionContent().getAnswerFileList().size() <= answerIndex) {
            throw new IllegalArgumentException("题目答案数量有问题，题目有误。");
        }

        // Each scene type number picks a builder; any type not listed returns "", so the answer
        // block is removed with nothing in its place.
        switch (mQuestion.getSceneType()) {
            case 0:
                // 预览
                viewHtml = formatBrowse(questionEntity, questionIndex, answerIndex);
                break;
            case 1:
                // 正在解答
                viewHtml = formatDoing(questionEntity, questionIndex, answerIndex);
                break;
            case 2:
                // 校对
                viewHtml = QTHtmlFormatUtil.formatProofread(questionEntity, mQuestion.isShowAnswer(), questionIndex, answerIndex);
                break;
            case 3:
                // 订正
                viewHtml = QTHtmlFormatUtil.formatRevise(mQuestion, questionEntity, mQuestion.isShowAnswer(), questionIndex, answerIndex);
                break;
            case 4:
            case 5:
            case 7:
                viewHtml = QTHtmlFormatUtil.formatFinish(mQuestion, questionEntity, mQuestion.isShowAnswer(), questionIndex, answerIndex);
                break;
            case 6:
            case 10:
                // Scene types 6 and 10 show only the answer text, passing the judge flag from this
                // entity's own system type.
                viewHtml = showAnswer(questionEntity.getQuestionContent().getAnswerFileList().get(answerIndex).getAnswerContent(),
                        questionEntity.getQuestionContent().getQuestionSystemType() == 2);
                break;
            case 8:
                // 批改 列表
                viewHtml = QTHtmlFormatUtil.formatCorrectAll(questionEntity, questionIndex, answerIndex, false);
                break;
            case 9:
            case 12:
                viewHtml = QTHtmlFormatUtil.formatCorrectRevise(mQuestion, questionEntity, questionIndex, answerIndex);
                break;
            case 11:
                viewHtml = QTHtmlFormatUtil.formatCorrectAll(questionEntity, questionIndex, answerIndex, true);
                break;
            default:
                break;
        }
        return viewHtml;
    }

    private String formatDoing(QTQuestionEntity questionEntity, int questionIndex, int answerIndex) {
        String viewHtml;
        QTQuestionContent contentMessage = questionEntity.getQuestionContent();
        if (contentMessage.getQuestionSystemType() == 2) {
            viewHtml = QTHtmlFormatUtil.formatJudgeDoing(questionEntity, answerIndex);
        } else {
            // The size check is repeated here because this method reads the answer list directly.
            if (contentMessage.getAnswerFileList().size() <= answerIndex) {
                throw new IllegalArgumentException("题目答案数量有问题，题目有误。");
            }
            int answerInputType = contentMessage.getAnswerFileList().get(answerIndex).getInputType();
            // Input type 2 uses the keyboard builder and type 3 the handwriting builder; any other
            // value throws.
            if (answerInputType == 2) {
                viewHtml = QTHtmlFormatUtil.formatKeyboardDoing(questionEntity, questionIndex, answerIndex);
            } else if (answerInputType == 3) {
                viewHtml = QTHtmlFormatUtil.formatWriteDoing(mQuestion, questionEntity, questionIndex, answerIndex);
            } else {
                throw new IllegalArgumentException("题目答案输入模式有问题，题目有误。");
            }
        }
        return viewHtml;
    }

    private String formatBrowse(QTQuestionEntity questionEntity, int questionIndex, int answerIndex) {
        String viewHtml;
        QTQuestionContent contentMessage = questionEntity.getQuestionContent();
        if (contentMessage.getQuestionSystemType() == 2) {
            viewHtml = QTHtmlFormatUtil.formatJudgeDoing(questionEntity, answerIndex);
        } else {
            // No size check here; the index is safe only because formatViewHtml checks it before
            // calling this.
            int answerInputType = contentMessage.getAnswerFileList().get(answerIndex).getInputType();
            if (answerInputType == 2) {
                viewHtml = QTHtmlFormatUtil.formatKeyboardBrowse(questionEntity, questionIndex, answerIndex);
            } else if (answerInputType == 3) {
                viewHtml = QTHtmlFormatUtil.formatWriteBrowse(mQuestion, questionEntity, questionIndex, answerIndex);
            } else {
                throw new IllegalArgumentException("题目答案输入模式有问题，题目有误。");
            }
        }
        return viewHtml;
    }

    /**
     * 生成答案展示元素
     */
    private String showAnswer(String answer) {
        // This overload takes the judge flag from the main question entity, not from the entity
        // being formatted.
        return showAnswer(answer, mQuestion.getQTQuestionEntity().getQuestionContent().getQuestionSystemType() == 2);
    }

    private String showAnswer(String answer, boolean isJudge) {
        // Returns empty when the scene does not show choice answers, whatever isShowAnswer says.
        // The judge flag comes from the caller, which passes the formatted entity's system type.
        if (QTQuestionUtils.isChoiceNeedShowAnswer(mQuestion.getSceneType())) {
            return QTHtmlFormatUtil.createAnswerElement(answer,
                    mQuestion.isShowAnswer(), isJudge);
        } else {
            return "";
        }
    }

    /**
     * When the stem is empty or has no match, the result keeps QTMatchResult's default start and
     * end.
     */
    private QTMatchResult getMatchIndex(String stem, String regex) {
        QTMatchResult result = new QTMatchResult();
        if (TextUtils.isEmpty(stem)) {
            return result;
        }
        // The tag is compiled as a regex; the four tags used here contain no regex special
        // characters, so they match literally.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(stem);
        // Only the first match counts, which is why callers search again after cutting off the
        // part already processed.
        if (matcher.find()) {
            result.setStart(matcher.start());
            result.setEnd(matcher.end());
        }
        return result;
    }
}
