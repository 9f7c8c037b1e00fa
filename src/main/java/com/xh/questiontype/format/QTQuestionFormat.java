/*
 * Turns a question stem into display HTML: each answer blank between the answer start and end
 * patterns becomes markup picked by the question's scene type and the blank's input type, while
 * system type 10 takes a sentence-break path that puts a separator element after each character.
 * getFormatStemContent drives formatQuestionContent, which calls formatSceneHtml once per blank;
 * builders emit jsoup elements whose attributes, or an img src of "json=" plus JSON, carry index,
 * status and image id. The static sTextSize, set in preFormatQuestion, feeds all style strings, so
 * pre-formatting must come first. Formatting writes cached section text, result flags and image
 * sizes back into the entity.
 */
package com.xh.questiontype.format;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.synevia.format.IQTQuestionContent;
import com.synevia.format.impl.QTQuestionFormatBase;
import com.synevia.format.impl.QTQuestionFormatUtils;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTNbspUtils;
import com.xh.questiontype.utils.QTQuestionContentKeyword;
import com.xh.questiontype.utils.QTQuestionUtils;
import com.xh.questiontype.utils.QTRichTextUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * describe : 题目数据格式化
 */
public class QTQuestionFormat<Q extends QTQuestion> extends QTQuestionFormatClientBase<Q> {
    /**
     * Used as the log tag for the debug timing message in getFormatStemContent and for the colour
     * parse error in formatExplainContent.
     */
    private static final String TAG = QTQuestionFormat.class.getSimpleName();
    /** 学生答案颜色 */
    public static final String STUDENT_REPLY_COLOR_STR = "#3f80ea";
    /** 答案内容偏红色 */
    public static final String ANSWER_CONTENT_COLOR_STR = "#f23d3d";
    /** 题干内容颜色 */
    public static final String STEM_CONTENT_COLOR_STR = "#333333";
    /** 缓存当前题干字体大小 */
    private static int sTextSize = QTConstants.TEXT_SIZE;

    /**
     * Starts false, so the keyboard reply paths shorten the student's reply with QTNbspUtils
     * helpers that take the answer content into account; setShowFullStem(true) must be called
     * before formatting to keep the full reply.
     */
    private boolean mIsShowFullStem;
    /**
     * Created on the first formatClickTranslate call and cleared on each later call, so it only
     * holds the translations of the most recent content; keys are the zero-based order of the
     * translate blocks and values are the text after "$$".
     */
    private SparseArray<String> mClickTranslateSparse;

    /**
     * 获取sparse中缓存的对应点击翻译内容
     *
     * @param index 句子的下标
     * @return 返回对应的翻译内容
     */
    public String getClickTranslateContent(int index) {
        // Yields "" before any click-translate content was formatted, for a negative index, and
        // for a block index whose content was empty, because formatClickTranslate stores nothing
        // for empty blocks.
        if (mClickTranslateSparse != null && index >= 0) {
            return mClickTranslateSparse.get(index, "");
        }
        return "";
    }

    @Override
    protected void preFormatQuestion(Q question) {
        // The base class runs first so that mQTQuestion is available for the size read below.
        super.preFormatQuestion(question);
        if (mQTQuestion != null) {
            // sTextSize is static, so this overwrites the size for every instance and for the
            // static helpers; all style strings and formula images built after this call use the
            // new pixel value converted from the question's sp size.
            sTextSize = DensityUtil.sp2px(mQTQuestion.getTextSize());
        }
    }

    @Override
    protected void processSpanElement(Element span, String attrName, String attrValue) {
        // On that SDK branch the span is rebuilt as an xhspan element carrying the style
        // attribute; otherwise the base class handles the span.
        if (QTUtils.IS_SDK_UP_M) {
            replaceElement(span, "xhspan", attrName, attrValue);
        } else {
            super.processSpanElement(span, attrName, attrValue);
        }
    }

    @Override
    protected void verifyAnswerFileList(IQTQuestionContent content) {
        // The list comes from mQTQuestionEntity, not from the content argument; the argument only
        // supplies the question system type checked below.
        List<QTQuestionAnswer> answerFileList = mQTQuestionEntity.getQuestionContent().getAnswerFileList();
        //列表为null 代表出现错误
        if (QTQuestionFormatUtils.isListEmpty(answerFileList)) {
            throw new IllegalArgumentException("正确答案列表字段封装有误,answerFileList不能为空!!!");
        }
        // Each answer is checked in turn and the first bad one throws, so a question either passes
        // completely or stops formatting.
        for (QTQuestionAnswer qTQuestionAnswer : answerFileList) {
            int inputType = qTQuestionAnswer.getInputType();
            switch (inputType) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    // For system type 4 the answer is revised in place by QTQuestionUtils before
                    // the emptiness check, so that check sees the revised content.
                    if (content.getQuestionSystemType() == 4) {
                        QTQuestionUtils.reviseObjQuestionAnswer(qTQuestionAnswer);
                    }

                    //字词听写验证
                    if (content.getQuestionSystemType() == 23 && inputType != 6) {
                        throw new IllegalArgumentException("字词听写题输入方式封装有误!输入方式只能为INPUT_CHINESE_CHARACTER!!!");
                    }

                    // An empty answer content is rejected for every accepted input type, which
                    // lets createAnswerHtml and the width helpers rely on a non-empty string.
                    if (QTQuestionFormatUtils.isStrEmpty(qTQuestionAnswer.getAnswerContent())) {
                        throw new IllegalArgumentException("正确答案内容字段封装有误,answerContent不能为空!!!");
                    }

                    // Only answers that reached this line have their span style checked.
                    verifySpanStyle(qTQuestionAnswer.getAnswerContent());
                    break;
                default:
                    // Any input type other than 1, 2, 3, 5 or 6 is rejected here.
                    throw new IllegalArgumentException("正确答案输入方式字段inputType封装有误!!!");
            }
        }
    }

    @Override
    public CharSequence getFormatStemContent() {
        // Falls back to the base result when there is no stem text or when the question or its
        // entity is missing, so formatQuestionContent can use all three without null checks.
        if (QTQuestionFormatUtils.isStrEmpty(mStemContent) ||
                mQTQuestion == null || mQTQuestionEntity == null) {
            return super.getFormatStemContent();
        }

        long startTimeMills = System.currentTimeMillis();
        // The result is kept in mFormatQuestionContent as well as returned, and it is rebuilt on
        // each call.
        mFormatQuestionContent = formatQuestionContent();
        long endTimeMills = System.currentTimeMillis();
        // Timing is measured in wall-clock milliseconds around the whole formatQuestionContent
        // call and logged only in debug builds.
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "formatQuestionContent() 总耗时 = [" + (endTimeMills - startTimeMills) + "毫秒]");
        }

        return mFormatQuestionContent;
    }

    private String formatQuestionContent() {
        // The sentence-break path works on the raw stem text, while other types replace it below
        // with HTML produced from mDocument.
        String stemContent = mStemContent;
        int questionSystemType;
        boolean isSection;
        boolean isSpecialOBJ;

        QTQuestionContent content = mQTQuestionEntity.getQuestionContent();
        questionSystemType = content.getQuestionSystemType();
        //断句题
        isSection = questionSystemType == 10;
        StringBuilder sectionBuilder = null;
        if (isSection) {
            String sectionOriginContent = content.getSectionOriginContent();
            //断句题已缓存的内容
            boolean isSectionEmpty = QTQuestionFormatUtils.isStrEmpty(content.getSectionAnswerContent())
                    || QTQuestionFormatUtils.isStrEmpty(sectionOriginContent);
            // When both the answer text and the origin text were cached by an earlier run, the
            // blank-walking loop is skipped and the cached origin text is formatted directly;
            // clearing either field forces a rebuild.
            if (!isSectionEmpty) {
                return formatSectionHtml(sectionOriginContent);
            } else {
                // sectionBuilder collects the stem with each answer's content put in place of its
                // blank, which later becomes the section answer content.
                sectionBuilder = new StringBuilder();
            }
        } else {
            // Non-section types need the parsed document; without it the base formatting result is
            // used as plain text.
            if (mDocument == null) {
                return super.getFormatStemContent().toString();
            }

            boolean isQuestionBank = mQTQuestion.getSceneType() == 6;
            // For local isQuestionBank (scene type 6) with a keyword set, formulas are turned into
            // images with keyword handling and the keyword is tagged in the HTML after p tags
            // become xhp.
            if (isQuestionBank && !TextUtils.isEmpty(QTQuestionContentKeyword.getInstance().getKeyword())) {
                QTRichTextUtils.replaceFormulaToImgWithKeyword(QTQuestionContentKeyword.getInstance().getKeyword(), sTextSize, mDocument);
                stemContent = QTRichTextUtils.formatKeywordWithTag(formatCustomPTagHtml(mDocument, getStemContentStyle()), QTQuestionContentKeyword.getInstance().getKeyword(), sTextSize);
            } else {
                // Formula images are drawn in black here, while answer formulas in
                // formatAnswerContent are drawn in red.
                replaceFormulaToBlackImg(mDocument);
                stemContent = formatCustomPTagHtml(mDocument, getStemContentStyle());
            }
            // Runs after the p tags were rewritten, reading the regionImg image from the same
            // mutated document.
            initStemAnswerImg(mDocument);
        }

        //客观题特殊处理
        isSpecialOBJ = questionSystemType == 22;

        //保存所有答案的List
        List<QTQuestionAnswer> answerFileList = content.getAnswerFileList();
        StringBuilder builder = new StringBuilder();

        //匹配答案开始标签
        QTQuestionFormatBase.QTMatchResult answerMinStartIndexResult = getMatchIndex(stemContent, PATTERN_ANSWER_START);
        //匹配答案结束标签
        QTQuestionFormatBase.QTMatchResult answerMinEndIndexResult = getMatchIndex(stemContent, PATTERN_ANSWER_END);
        // index counts blanks in stem order and selects the matching entry of answerFileList and
        // of the result and statistics sparse arrays.
        int index = 0;
        // Loops while the first end-tag match lies after the first start-tag match; each pass
        // consumes text up to the end tag, so stemContent shrinks and the loop ends when no such
        // pair is left.
        while (answerMinEndIndexResult.getStart() > answerMinStartIndexResult.getStart()) {
            //追加前面的文本内容
            String subContent = stemContent.substring(0, answerMinStartIndexResult.getStart());
            builder.append(subContent);

            //特殊标签内容
            String specialTagContent = null;
            // For system type 22 the raw text between the tags is passed on as specialTagContent
            // and ends up in the text_spell_json attribute; for other types it stays null.
            if (isSpecialOBJ) {
                specialTagContent = stemContent.substring(answerMinStartIndexResult.getEnd(), answerMinEndIndexResult.getStart());
            }

            // Sentence-break blanks add no markup: builder keeps only the text, and the answer's
            // position is recorded instead.
            if (isSection) {
                QTQuestionAnswer question = answerFileList.get(index);
                // sectionIndex is the position in builder of the last character before the blank.
                // For "ab", a blank with answer ",", then "cd", builder becomes "abcd",
                // sectionIndex is 1 (the "b") and sectionBuilder becomes "ab,cd".
                question.setSectionIndex(builder.length() - 1);
                sectionBuilder.append(subContent);
                sectionBuilder.append(question.getAnswerContent());
            } else {
                //替换文本内容
                String formatString = formatSceneHtml(mQTQuestionEntity, index, specialTagContent);
                // formatSceneHtml throws when there are more blanks than answers, so a stem and
                // answer list that disagree stop formatting here.
                builder.append(formatString);
            }
            // Incremented for every blank, including those whose scene markup is empty, so indexes
            // stay aligned with the answer list.
            index++;
            //截取没有使用的文本内容
            stemContent = stemContent.substring(answerMinEndIndexResult.getEnd());
            //匹配答案开始标签
            answerMinStartIndexResult = getMatchIndex(stemContent, PATTERN_ANSWER_START);
            //匹配答案结束标签
            answerMinEndIndexResult = getMatchIndex(stemContent, PATTERN_ANSWER_END);
        }
        // Text after the last blank, or the whole stem when no blank was found, is appended
        // unchanged.
        builder.append(stemContent);
        //追加选择题答案内容
        if (questionSystemType == 1) {
            // Only system type 1 gets the combined answer line appended after the stem.
            builder.append(formatChoiceAnswer(answerFileList));
        }

        // For sentence-break questions this is the stem with blanks removed, which is what
        // formatSectionSceneHtml splits character by character.
        String formatResult = builder.toString();
        //断句题返回
        if (isSection) {
            // Both fields are written here, so the next call takes the cached branch above instead
            // of rescanning the stem.
            content.setSectionAnswerContent(sectionBuilder.append(stemContent).toString());
            content.setSectionOriginContent(formatResult);
            // The returned section HTML is wrapped in an xhp element by formatSectionHtml, unlike
            // the non-section result.
            return formatSectionHtml(formatResult);
        }

        return formatResult;
    }

    private String formatSceneHtml(QTQuestionEntity questionEntity, int index, String specialTagContent) {
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        // An index equal to or past the answer count means the stem has more answer tags than
        // answers; this is raised before any scene builder indexes the list.
        if (questionContent.getAnswerFileList().size() <= index) {
            throw new IllegalArgumentException("题目答案数量与题干内容中answer标签数量不一致;请检查题目是否正确!");
        }
        // Scene types not listed below leave this empty, so the blank simply disappears from the
        // output.
        String replaceTo = "";
        // mQuestion is cast to QTQuestion here, so the generic base must hold a QTQuestion.
        switch (((QTQuestion) mQuestion).getSceneType()) {
            case 0:
                replaceTo = formatBrowse(questionEntity, index, specialTagContent);
                break;
            case 1:
                replaceTo = formatDoing(questionEntity, index, specialTagContent);
                break;
            case 2:
                replaceTo = formatProofread(questionEntity, index);
                break;
            case 3:
                replaceTo = formatRevise(questionEntity, index, specialTagContent);
                break;
            case 4:
            case 5:
            case 9:
                replaceTo = formatFinish(questionEntity, index, specialTagContent, false);
                break;
            case 6:
                // This branch, unlike the others, uses formatQuestionBankAnswer and builds no
                // status image.
                replaceTo = formatQuestionBankAnswer(questionContent.getAnswerFileList().get(index),
                        questionContent.getQuestionSystemType(),
                        specialTagContent);
                break;
            case 7:
                replaceTo = formatFinish(questionEntity, index, specialTagContent, true);
                break;
            case 8:
                // Scene types 8 and 11 need a non-empty statistics sparse array; 11 differs from 8
                // only by passing isDoing as true.
                verifyStatisticsDataList(questionEntity);
                replaceTo = formatCorrectAll(questionEntity, index, false, true, true);
                break;
            case 11:
                verifyStatisticsDataList(questionEntity);
                replaceTo = formatCorrectAll(questionEntity, index, true, true, true);
                break;
            case 10:
                // Scene type 10 needs reviseStatisticsData; scene type 12 uses the same formatting
                // without this check.
                if (mQTQuestionEntity.getReviseStatisticsData() == null) {
                    throw new IllegalArgumentException("题目内容字段封装有误,在总批订场景中reviseStatisticsData为必传数据!!!");
                }

                replaceTo = formatCorrectAll(questionEntity, index, false, false, false);
                break;
            case 12:
                replaceTo = formatCorrectAll(questionEntity, index, false, false, false);
                break;
            case 14:
                replaceTo = formatExcellentShow(questionEntity, index);
                break;
            default:
                break;
        }
        return replaceTo;
    }

    /**
     * 题库答案
     *
     * @param qTQuestionAnswer 正确答案
     * @param questionSystemType 题目类型
     * @return java.lang.String
     */
    private String formatQuestionBankAnswer(QTQuestionAnswer qTQuestionAnswer, int questionSystemType, String specialTagContent) {
        // A null answer is turned into null content, which createAnswerHtml turns into an empty
        // string before formatting.
        String answerContent = qTQuestionAnswer != null ? qTQuestionAnswer.getAnswerContent() : null;
        StringBuilder answerBuilder = new StringBuilder();

        QTNbspUtils.appendNbsp(answerBuilder);
        // The judge flag is set only for system type 2, so only those answers are turned into the
        // right/wrong label.
        String answerHtml = createAnswerHtml(answerContent, questionSystemType == 2);
        // For system types 3, 4 and 5 an empty answer HTML, for example when answers are hidden,
        // is replaced by a grey textarea so the blank still takes up space.
        if (TextUtils.isEmpty(answerHtml) && (questionSystemType == 4 ||
                questionSystemType == 3 || questionSystemType == 5)) {
            //显示空画板
            Element element = new Element("xhtextarea");
            // The textarea is display-only; its width is derived from the answer content and
            // rounded to an integer string.
            element.attr("text_area_can_click", String.valueOf(false));

            element.attr("text_area_width",
                    String.valueOf(Math.round(QTNbspUtils.getTextAreaWidthWithAnswer(answerContent))));
            //int_Color.GRAY
            element.attr("text_area_color", String.valueOf(Color.GRAY));
            answerBuilder.append(element.outerHtml());
        } else {
            // For other system types an empty answer leaves only the two non-breaking spaces
            // around the blank.
            answerBuilder.append(answerHtml);
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(answerBuilder);
        return answerBuilder.toString();
    }

    private String createAnswerHtml(String answerContent, boolean isJudge) {
        // Every answer rendered through this method is hidden when the question's isShowAnswer is
        // false; callers then append an empty string.
        if (!mQTQuestion.isShowAnswer()) {
            return "";
        }
        // replaceNull is applied before the judge check so a missing answer falls into the second
        // label rather than failing the comparison.
        answerContent = QTStringUtils.replaceNull(answerContent);
        //判断题答案显示为正确/错误
        if (isJudge) {
            // The comparison ignores case, so "T" and "t" give the first label and every other
            // value, including empty, gives the second.
            answerContent = "T".equalsIgnoreCase(answerContent) ? "正确" : "错误";
        }
        return formatAnswerContent(answerContent);
    }

    /**
     * 创建学生答案
     *
     * @param index 当前题干空的下标
     * @param stuReply 学生答案
     * @return 学生答案的拼接html
     */
    private String createStuReplyHtml(int index, String stuReply) {
        // An empty or null reply yields an empty string, so callers that need a placeholder must
        // add one themselves.
        if (!TextUtils.isEmpty(stuReply)) {
            Element span = new Element("xhstu");
            // The style uses STUDENT_REPLY_COLOR_STR and the current static sTextSize.
            span.attr("style", getStuReplyStyle());
            //返回处理完成好的样式
            span.append(TextViewHtmlFormat.formatStuReply(stuReply));
            // The reply is wrapped in an xhstu element after TextViewHtmlFormat has formatted it.
            return span.outerHtml();
        }

        return "";
    }

    /*
     * 浏览
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * */
    private String formatBrowse(QTQuestionEntity questionEntity, int index, String specialTagContent) {
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        String formatBrowseHtml;
        int questionSystemType = questionContent.getQuestionSystemType();
        // System type 2 is handled by the judge images regardless of the blank's input type; other
        // types choose by input type.
        if (questionSystemType == 2) {
            formatBrowseHtml = formatJudgeBrowse(questionEntity, index);
        } else {
            QTQuestionAnswer qtQuestionAnswer = questionContent.getAnswerFileList().get(index);
            int inputType = qtQuestionAnswer.getInputType();
            // Input type 1 is not handled here and throws in the default branch below, although
            // verifyAnswerFileList accepts it.
            switch (inputType) {
                case 2:
                    formatBrowseHtml = formatKeyboardBrowse(questionEntity, index);
                    break;
                case 3:
                    formatBrowseHtml = formatWriteBrowse(questionEntity, index);
                    break;
                case 5:
                    // Input types 5 and 6 share formatSpell and differ only in the tag name;
                    // isDoing is false here so the spell element is not editable.
                    formatBrowseHtml = formatSpell(questionEntity, index, specialTagContent, "xhts", QTConstants.PenColor.BLUE, false);
                    break;
                case 6:
                    formatBrowseHtml = formatSpell(questionEntity, index, specialTagContent, "xhtcc", QTConstants.PenColor.BLUE, false);
                    break;
                default:
                    throw new IllegalArgumentException("题目答案输入模式有问题，题目有误。");
            }
        }

        return formatBrowseHtml;
    }


    /**
     * 判断题浏览:对号/错号
     *
     * @param questionEntity 题目数据
     * @param index 位置
     * @return 浏览的判断题
     */
    private String formatJudgeBrowse(QTQuestionEntity questionEntity, int index) {
        // A missing result entity leaves stuReply empty, which shows both images unselected.
        QTResultEntity resultData = initStuResultEntity(questionEntity, index);
        String stuReply = "";
        if (resultData != null) {
            stuReply = resultData.getStuReply();
        }

        // Layout is space, right image, space, wrong image, space.
        StringBuilder builder = new StringBuilder();
        QTNbspUtils.appendNbsp(builder);
        //对号
        try {
            Element rightImgElement = new Element("img");
            JSONObject jsonObject = new JSONObject();
            //判断题
            jsonObject.put("isJudge", true);
            //判断并显示文字
            if ("T".equals(stuReply)) {
                // The comparison here is exact, so only "T" selects the right image and only "F"
                // selects the wrong one.
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_right_selected);
            } else {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_right_default);
            }
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            // The src is "json=" followed by a wrapper holding writeImg and imgType 2; the same
            // shape is used by the other status images in this class.
            rightImgElement.attr("src", "json=" + wrapperJsonObject.toString());

            builder.append(rightImgElement.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QTNbspUtils.appendNbsp(builder);
        //错号
        try {
            Element wrongImgElement = new Element("img");
            JSONObject jsonObject = new JSONObject();
            //判断题
            jsonObject.put("isJudge", true);
            //判断并显示文字
            if ("F".equals(stuReply)) {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_wrong_selected);
            } else {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_wrong_default);
            }
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            wrongImgElement.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(wrongImgElement.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QTNbspUtils.appendNbsp(builder);
        return builder.toString();
    }

    /**
     * 键盘浏览
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * @return 题目输入方式为键盘 - 格式化浏览输入区域的html字符串
     */
    private String formatKeyboardBrowse(QTQuestionEntity questionEntity, int index) {
        // Layout is space, grey square index image, space, then either the reply or a grey
        // textarea, then a trailing space.
        StringBuilder stringBuilder = new StringBuilder();
        //适配p标签空格
        QTNbspUtils.appendNbsp(stringBuilder);
        //追加方形图标序号
        formatSquareIndex(stringBuilder, index);
        //图像后一个空格
        QTNbspUtils.appendNbsp(stringBuilder);

        String stuReply = "";
        // The reply stays empty when there is no result entity or the entity holds a null or empty
        // reply.
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        if (resultEntity != null) {
            stuReply = resultEntity.getStuReply();
        }
        //获取题目答案
        QTQuestionAnswer qTQuestionAnswer = initQuestionAnswer(questionEntity, index);
        // A non-empty reply is shown as text; otherwise an empty textarea sized from the answer
        // stands in for it.
        if (!TextUtils.isEmpty(stuReply)) {
            // Unless the full stem is requested, the reply is shortened with the answer content as
            // reference before it is wrapped.
            if (!mIsShowFullStem) {
                stuReply = QTNbspUtils.getStuReplyByAnswerAndStemProofreadImg(initQuestionAnswer(questionEntity, index).getAnswerContent(), stuReply);
            }

            String replyHtml = createStuReplyHtml(index, stuReply);
            stringBuilder.append(replyHtml);
        } else {
            //创建空画板
            Element element = new Element("xhtextarea");
            //不可点击
            element.attr("text_area_can_click", String.valueOf(false));
            // index lets the renderer map the textarea back to its blank.
            element.attr("index", String.valueOf(index));
            // The width is computed from the answer content, so an answer of any length reserves
            // space even when nothing was typed.
            element.attr("text_area_width",
                    String.valueOf(QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(qTQuestionAnswer.getAnswerContent())));

            //int_Color.GRAY
            element.attr("text_area_color", String.valueOf(Color.GRAY));
            stringBuilder.append(element.outerHtml());
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * 手写浏览
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * @return 格式化浏览输入区域的html字符串
     */
    private String formatWriteBrowse(QTQuestionEntity questionEntity, int index) {
        // Only the trimmed reply decides the state: a whitespace-only reply counts as not done.
        QTResultEntity resultData = initStuResultEntity(questionEntity, index);
        String stuReply = "";
        if (resultData != null) {
            stuReply = resultData.getStuReply();
        }

        // isDone needs a reply that is non-null and not blank after trimming.
        boolean isDone = stuReply != null && !TextUtils.isEmpty(stuReply.trim());
        StringBuilder stringBuilder = new StringBuilder();
        //适配p标签空格
        QTNbspUtils.appendNbsp(stringBuilder);

        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            // Status 2 with the finished image marks an answered blank; status 0 with the undo
            // image marks an unanswered one.
            if (isDone) {
                jsonObject.put("status", 2);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);
            } else {
                jsonObject.put("status", 0);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_undo_bg);
            }
            jsonObject.put("index", index);
            //是否是判断题
            jsonObject.put("isJudge", false);

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);

            element.attr("src", "json=" + wrapperJsonObject.toString());
            stringBuilder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /*
     * 做题中
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * */
    private String formatDoing(QTQuestionEntity questionEntity, int index, String specialTagContent) {
        String formatDoingHtml;
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        // Mirrors formatBrowse but with editable markup; system type 2 again ignores input type.
        if (questionContent.getQuestionSystemType() == 2) {
            formatDoingHtml = formatJudgeDoing(questionEntity, index);
        } else {

            // initQuestionAnswer throws when the answer list is empty or the entry is null, so a
            // bad list fails before the switch.
            QTQuestionAnswer qTQuestionAnswer = initQuestionAnswer(questionEntity, index);
            int inputType = qTQuestionAnswer.getInputType();
            switch (inputType) {
                case 2:
                    formatDoingHtml = formatKeyboardDoing(questionEntity, index);
                    break;
                case 3:
                    formatDoingHtml = formatWriteDoing(questionEntity, index);
                    break;
                case 5:
                    formatDoingHtml = formatSpell(questionEntity, index, specialTagContent, "xhts", QTConstants.PenColor.BLUE, true);
                    break;
                case 6:
                    formatDoingHtml = formatSpell(questionEntity, index, specialTagContent, "xhtcc", QTConstants.PenColor.BLUE, true);
                    break;
                default:
                    // Input type 1 throws here for non-judge system types.
                    throw new IllegalArgumentException("题目小空输入模式有问题!");
            }
        }

        return formatDoingHtml;
    }

    /**
     * 判断题做题:对号/错号
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * @return 做题中的判断题
     */
    private String formatJudgeDoing(QTQuestionEntity questionEntity, int index) {
        // The reply decides which of the two images is shown as selected; a missing entity selects
        // neither.
        QTResultEntity resultData = initStuResultEntity(questionEntity, index);
        String stuReply = "";
        if (resultData != null) {
            stuReply = resultData.getStuReply();
        }

        StringBuilder builder = new StringBuilder();
        QTNbspUtils.appendNbsp(builder);
        //对号
        try {
            Element rightImgElement = new Element("img");
            JSONObject jsonObject = new JSONObject();
            //判断题
            jsonObject.put("isJudge", true);
            //图片可以点击
            jsonObject.put("imgCanChange", true);
            //做题中
            jsonObject.put("isDoingImg", true);
            //当前空的下标
            jsonObject.put("index", index);
            // judgeImgStatus encodes four cases: 0 right selected, 1 right not selected, 2 wrong
            // selected, 3 wrong not selected.
            if ("T".equals(stuReply)) {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_right_selected);
                jsonObject.put("judgeImgStatus", 0);
            } else {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_right_default);
                jsonObject.put("judgeImgStatus", 1);
            }
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);

            rightImgElement.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(rightImgElement.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QTNbspUtils.appendNbsp(builder);

        //错号
        try {
            Element wrongImgElement = new Element("img");

            JSONObject jsonObject = new JSONObject();
            //判断题
            jsonObject.put("isJudge", true);
            //图片可以点击
            jsonObject.put("imgCanChange", true);
            //做题中
            jsonObject.put("isDoingImg", true);
            //当前空的下标
            jsonObject.put("index", index);

            if ("F".equals(stuReply)) {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_wrong_selected);
                jsonObject.put("judgeImgStatus", 2);
            } else {
                jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_wrong_default);
                jsonObject.put("judgeImgStatus", 3);
            }
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            wrongImgElement.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(wrongImgElement.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QTNbspUtils.appendNbsp(builder);
        return builder.toString();
    }


    /**
     * 键盘做题
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * @return 题目输入方式为键盘 - 格式化做题输入区域的html字符串
     */
    private String formatKeyboardDoing(QTQuestionEntity questionEntity, int index) {
        // Same layout as formatKeyboardBrowse, but the textarea is clickable, blue and pre-filled
        // with any existing reply.
        StringBuilder stringBuilder = new StringBuilder();
        //p标签空格
        QTNbspUtils.appendNbsp(stringBuilder);

        //追加方形图标序号
        formatSquareIndex(stringBuilder, index);

        //图像后一个空格
        QTNbspUtils.appendNbsp(stringBuilder);

        //创建做题画板
        Element element = new Element("xhtextarea");
        //可点击
        element.attr("text_area_can_click", String.valueOf(true));
        // The index attribute ties the editable textarea back to its blank so input can be stored
        // at the right key.
        element.attr("index", String.valueOf(index));
        //做题状态画笔颜色
        element.attr("text_area_color", String.valueOf(QTConstants.PenColor.BLUE));

        //获取题目答案
        QTQuestionAnswer qTQuestionAnswer = initQuestionAnswer(questionEntity, index);
        element.attr("text_area_width",
                String.valueOf(QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(qTQuestionAnswer.getAnswerContent())));

        QTQuestionContent questionContent = questionEntity.getQuestionContent();

        // For system type 4 input is capped at the answer length plus 8 characters; an answer
        // "apple" gives a limit of 13.
        if (questionContent.getQuestionSystemType() == 4) {
            //限制输入字数
            element.attr("text_area_limit", String.valueOf(qTQuestionAnswer.getAnswerContent().length() + 8));
        }

        // A missing entity or an empty reply leaves text_area_text unset, so the textarea starts
        // empty.
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        if (null != resultEntity) {
            String stuReply = resultEntity.getStuReply();

            if (!TextUtils.isEmpty(stuReply)) {
                //带入已有的学生答案
                element.attr("text_area_text", stuReply);
            }
        }

        stringBuilder.append(element.outerHtml());

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * 手写做题
     *
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     * @return 格式化做题输入区域的html字符串
     */
    private String formatWriteDoing(QTQuestionEntity questionEntity, int index) {
        StringBuilder stringBuilder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(stringBuilder);

        // Builds one clickable image; its status comes from the selected index and the stored
        // reply.
        try {
            Element element = new Element("img");
            JSONObject jsonObject = new JSONObject();
            //当前空的下标
            jsonObject.put("index", index);
            //判断题
            jsonObject.put("isJudge", false);
            //图片可以点击
            jsonObject.put("imgCanChange", true);
            //做题中
            jsonObject.put("isDoingImg", true);

            // A missing sparse array is replaced by an empty one stored on the entity, so later
            // readers see an empty array instead of null.
            SparseArray<QTResultEntity> resultDataSparse = questionEntity.getResultDataSparse();
            if (resultDataSparse == null) {
                resultDataSparse = new SparseArray<>();
                questionEntity.setResultDataSparse(resultDataSparse);
            }

            // The default entity is only a local fallback for a missing key and is not stored, so
            // its null reply counts as not done.
            QTResultEntity resultEntity = resultDataSparse.get(index, new QTResultEntity());

            String stuReply = resultEntity.getStuReply();
            boolean isDone = stuReply != null && !TextUtils.isEmpty(stuReply.trim());
            int status = 0;
            int resId;
            // The selected blank takes priority: it shows status 1 and the doing image even if it
            // already has a reply.
            if (index == questionEntity.getSelectedIndex()) {
                status = 1;
                resId = R.mipmap.qt_ic_tv_doing_bg;
            } else if (isDone) {
                // Status 2 with the finished image for other answered blanks, otherwise status 0
                // with the undo image.
                status = 2;
                resId = R.mipmap.qt_ic_tv_finished_bg;
            } else {
                resId = R.mipmap.qt_ic_tv_undo_bg;
            }
            jsonObject.put("status", status);
            jsonObject.put("imgResId", resId);
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            element.attr("src", "json=" + wrapperJsonObject.toString());
            stringBuilder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /*
     * 拼写和字词听写
     *
     * @param questionEntity 当前题目数据
     * @param index 当前空的位置
     * @param specialTagContent 特殊标签内容
     * @param tagName 转化后标签
     * @param color 画笔颜色
     * @param isDoing 是否可以做题
     * @return java.lang.String
     */
    private String formatSpell(QTQuestionEntity questionEntity, int index, String specialTagContent, String tagName, int color, boolean isDoing) {
        // Layout is space, one spell element, space; the caller's tag name and pen colour decide
        // how it is drawn.
        StringBuilder builder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(builder);

        // A missing entity gives an empty reply; an entity with a null reply passes that null on
        // to the attribute.
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        //默认状态学生回答(没有数据时未答)
        String stuPainter = resultEntity != null ? resultEntity.getStuReply() : "";

        // tagName is "xhts" for input type 5 and "xhtcc" for input type 6, as chosen by the
        // callers.
        Element element = new Element(tagName);
        //是否可以做题
        element.attr("text_spell_cc", String.valueOf(isDoing));
        //下标
        element.attr("index", String.valueOf(index));
        //特殊标签内容
        element.attr("text_spell_json", specialTagContent);
        //学生答案
        element.attr("text_spell_text", stuPainter);
        //画笔颜色
        element.attr("text_spell_tc", String.valueOf(color));

        builder.append(element.outerHtml());

        //追加结尾空格
        QTNbspUtils.appendNbsp(builder);
        return builder.toString();
    }

    /*
     * 批改
     *
     * @param index 当前空的下标
     * @return 格式化html
     * */
    private String formatProofread(QTQuestionEntity questionEntity, int index) {
        //获取题目答案
        QTQuestionAnswer qTQuestionAnswer = initQuestionAnswer(questionEntity, index);
        // Read before the entity check, so initQuestionAnswer can throw even when there is no
        // result to show.
        int inputType = qTQuestionAnswer.getInputType();
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        // A blank without a result entity is rendered as nothing at all.
        if (resultEntity == null) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        //p标签空格
        QTNbspUtils.appendNbsp(stringBuilder);

        Element element = new Element("img");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("index", index);
            jsonObject.put("isJudge", false);
            jsonObject.put("isDoingImg", true);
            // The wrapper is built before status and image id are added; it holds the same
            // JSONObject, so the later puts still show up in the serialized src.
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            // Inputs other than handwriting (3) get a fixed grey square that cannot be clicked.
            if (inputType != 3) {
                //方形占位符
                jsonObject.put("status", 2);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_square_gray_bg);
                element.attr("src", "json=" + wrapperJsonObject.toString());
            } else {
                // For handwriting the selected blank shows the doing image; others show undo when
                // proofreadResult is 0 and finished for any other value.
                if (index == questionEntity.getSelectedIndex()) {
                    jsonObject.put("status", 1);
                    jsonObject.put("imgResId", R.mipmap.qt_ic_tv_doing_bg);
                } else {
                    if (resultEntity.getProofreadResult() == 0) {
                        jsonObject.put("status", 0);
                        jsonObject.put("imgResId", R.mipmap.qt_ic_tv_undo_bg);
                    } else {
                        jsonObject.put("status", 2);
                        jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);
                    }
                }
                //图片可以点击
                jsonObject.put("imgCanChange", true);
                element.attr("src", "json=" + wrapperJsonObject.toString());
            }
            stringBuilder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //键盘输入时展示学生答案
        if (inputType == 2) {
            // Only keyboard input (2) appends the reply text and a gap after the image.
            String stuReply = resultEntity.getStuReply();
            // The reply is shortened with the answer as reference unless the full stem is
            // requested.
            if (!mIsShowFullStem) {
                stuReply = QTNbspUtils.getAtMostStuReplyByAnswer(qTQuestionAnswer.getAnswerContent(), stuReply);
            }

            String replyHtml = createStuReplyHtml(index, stuReply);
            stringBuilder.append(replyHtml);
            // Seven non-breaking spaces keep room after the reply, taken from
            // getProofreadImgNbspSpace.
            stringBuilder.append(getProofreadImgNbspSpace());
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /*
     * 订正
     *
     * @param index 当前空的下标
     * @return 格式化html
     * */
    private String formatRevise(QTQuestionEntity questionEntity, int index, String specialTagContent) {
        // Answer input type decides the layout; a missing result entity gives an empty blank, as
        // in formatProofread.
        QTQuestionAnswer answer = initQuestionAnswer(questionEntity, index);
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        // The answer is fetched before this check, so a bad answer list still throws for blanks
        // without results.
        if (resultEntity == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(stringBuilder);
        // Compared with formatFinish, keyboard marks here cannot be switched and handwriting
        // images use the doing state with clicks enabled.
        int inputType = answer.getInputType();
        switch (inputType) {
            // Input type 1 shows the judge image only for system type 2, then the answer as a
            // judge label when answers are shown.
            case 1:
                formatJudgeResult(stringBuilder, questionEntity, resultEntity, index);
                if (mQTQuestion.isShowAnswer()) {
                    //A
                    QTNbspUtils.appendNbsp(stringBuilder);
                    stringBuilder.append(createAnswerHtml(answer.getAnswerContent(), true));
                }
                break;
            case 2:
                // formatKeyboardResult may write a wrong result and the red flag into the entity
                // when the reply is empty.
                formatKeyboardResult(stringBuilder, answer, resultEntity, index, false);
                break;
            case 3:
                // isDoing and canChange are both true, so for system types 5 and 6 the image
                // reflects selection and proofread state and can be clicked.
                formatWriteResult(stringBuilder, questionEntity, resultEntity, index, true, true);
                if (mQTQuestion.isShowAnswer()) {
                    //A
                    QTNbspUtils.appendNbsp(stringBuilder);
                    stringBuilder.append(createAnswerHtml(answer.getAnswerContent(), false));
                }
                break;
            case 5:
                formatSpellResult(stringBuilder, resultEntity, index, specialTagContent, "xhts");
                break;
            case 6:
                formatSpellResult(stringBuilder, resultEntity, index, specialTagContent, "xhtcc");
                break;
            // Unknown input types leave only the two surrounding spaces.
            default:
                break;
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * 批改结果
     *
     * @param resultEntity 已标注学生答案
     * @param specialTagContent 特殊标签内容
     * @param tagName 转化后标签
     */
    private void formatSpellResult(StringBuilder builder, QTResultEntity resultEntity, int index, String specialTagContent, String tagName) {
        //追加空格
        QTNbspUtils.appendNbsp(builder);

        //默认状态学生回答(没有数据时未答)
        String stuPainter = resultEntity != null ? resultEntity.getStuReply() : "";
        // The spell element is never editable here; it adds the proofread image id on top of the
        // attributes formatSpell sets.
        Element element = new Element(tagName);
        //不可做题
        element.attr("text_spell_cc", String.valueOf(false));
        //下标
        element.attr("index", String.valueOf(index));
        //特殊标签内容
        element.attr("text_spell_json", specialTagContent);
        //学生答案
        element.attr("text_spell_text", stuPainter);
        //画笔颜色
        element.attr("text_spell_tc", String.valueOf(QTConstants.PenColor.BLUE));
        //当前批改的状态图标
        element.attr("text_spell_pii", String.valueOf(getSpellProofreadResultImgId(resultEntity)));
        // text_spell_pii holds the id from getSpellProofreadResultImgId, which for this path
        // follows the entity's proofreadResult and seek-help flag.
        builder.append(element.outerHtml());
        //追加结尾空格
        QTNbspUtils.appendNbsp(builder);
    }

    /*
     * 完成(学生结果 / 批改讲解)
     *
     * @param index 当前空的下标
     * @return 格式化html
     * */
    private String formatFinish(QTQuestionEntity questionEntity, int index, String specialTagContent, boolean canChange) {
        // Shared by scene types 4, 5 and 9 (canChange false) and 7 (canChange true); canChange
        // only affects keyboard marks.
        QTQuestionAnswer answer = initQuestionAnswer(questionEntity, index);
        QTResultEntity resultEntity = initStuResultEntity(questionEntity, index);
        // Without a result entity the blank renders as nothing.
        if (resultEntity == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(stringBuilder);
        // Same dispatch as formatRevise, but handwriting images always show the finished state.
        int inputType = answer.getInputType();
        switch (inputType) {
            case 1:
                formatJudgeResult(stringBuilder, questionEntity, resultEntity, index);
                if (mQTQuestion.isShowAnswer()) {
                    //A
                    QTNbspUtils.appendNbsp(stringBuilder);
                    stringBuilder.append(createAnswerHtml(answer.getAnswerContent(), true));
                }
                break;
            case 2:
                // canChange lets the keyboard proofread mark be clickable, and only when the reply
                // is non-empty and help was not sought.
                formatKeyboardResult(stringBuilder, answer, resultEntity, index, canChange);
                break;
            case 3:
                // isDoing false makes formatWriteResult skip the selection logic and show the
                // finished image.
                formatWriteResult(stringBuilder, questionEntity, resultEntity, index, false, false);
                if (mQTQuestion.isShowAnswer()) {
                    //A
                    QTNbspUtils.appendNbsp(stringBuilder);
                    stringBuilder.append(createAnswerHtml(answer.getAnswerContent(), false));
                }
                break;
            case 5:
                formatSpellResult(stringBuilder, resultEntity, index, specialTagContent, "xhts");
                break;
            case 6:
                formatSpellResult(stringBuilder, resultEntity, index, specialTagContent, "xhtcc");
                break;
            default:
                break;
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /*
     * 总批订/全卷统计
     *
     * @param index 当前空的下标
     * @return 格式化html
     * */
    private String formatCorrectAll(QTQuestionEntity questionEntity, int index, boolean isDoing, boolean canChange, boolean isShowProofreadRed) {
        // Used by scene types 8, 10, 11 and 12; the flags decide selection, clickability and red
        // display of the image.
        QTQuestionAnswer answer = initQuestionAnswer(questionEntity, index);
        // Returns null when the statistics array is empty or has no entry at this index, in which
        // case no wrong count is added.
        QTStatisticsEntity statisticsDataEntity = initStatisticsEntity(questionEntity, index);

        StringBuilder stringBuilder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(stringBuilder);
        // Judge questions (system type 2) use canChange for clicks and show the answer as a judge
        // label; others use isDoing and a minimum-width answer.
        boolean isJudge = questionEntity.getQuestionContent().getQuestionSystemType() == 2;

        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            // Only when doing and selected is status 1 shown; every other case shows the finished
            // image with status 2.
            if (isDoing && index == questionEntity.getSelectedIndex()) {
                jsonObject.put("status", 1);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_doing_bg);
            } else {
                jsonObject.put("status", 2);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);
            }
            //当前空的下标
            jsonObject.put("index", index);
            //是否处于做题中
            jsonObject.put("isDoingImg", isDoing);
            //判断题
            jsonObject.put("isJudge", false);
            //图像红色
            jsonObject.put("isShowProofreadRed", isShowProofreadRed);

            // wrongAnswerCount is only added when a statistics entity exists for this blank.
            if (null != statisticsDataEntity) {
                //错误的个数
                jsonObject.put("wrongAnswerCount", statisticsDataEntity.getWrongAnswerCount());
            }
            //图片是否可以点击
            if (isJudge) {
                // For judge questions clickability follows canChange, so scene types 8 and 11
                // allow clicks while 10 and 12 do not.
                jsonObject.put("imgCanChange", canChange);
            } else {
                jsonObject.put("imgCanChange", isDoing);
            }

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);

            element.attr("src", "json=" + wrapperJsonObject.toString());
            stringBuilder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //A
        if (mQTQuestion.isShowAnswer()) {
            // The answer part is skipped entirely when answers are hidden, leaving image and
            // spaces.
            QTNbspUtils.appendNbsp(stringBuilder);
            String answerContent = answer.getAnswerContent();
            if (!isJudge) {
                // Non-judge answers are widened to a minimum width before formatting so short
                // answers keep a readable size.
                answerContent = QTNbspUtils.getFormatAnswerWithMinWidth(answer.getAnswerContent());
            }
            stringBuilder.append(createAnswerHtml(answerContent, isJudge));
        }

        //追加结尾空格
        QTNbspUtils.appendNbsp(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * 优秀作业展示
     */
    private String formatExcellentShow(QTQuestionEntity questionEntity, int index) {
        // Every blank shows a grey square and the answer; there is no student data in this scene.
        QTQuestionAnswer answer = initQuestionAnswer(questionEntity, index);

        StringBuilder builder = new StringBuilder();
        //追加空格
        QTNbspUtils.appendNbsp(builder);
        // The image has no imgCanChange key.
        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            //标准占位符
            jsonObject.put("status", 2);
            jsonObject.put("imgResId", R.mipmap.qt_ic_tv_square_gray_bg);
            //当前空的下标
            jsonObject.put("index", index);
            //判断题
            jsonObject.put("isJudge", false);

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            element.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //A
        QTNbspUtils.appendNbsp(builder);
        String answerContent = answer.getAnswerContent();
        // createAnswerHtml returns "" when answers are hidden, so only the square and spaces
        // remain.
        builder.append(createAnswerHtml(answerContent, false));

        //追加结尾空格
        QTNbspUtils.appendNbsp(builder);
        return builder.toString();
    }

    /**
     * 批改结果，对号或错号图标
     *
     * @param builder StringBuilder
     * @param questionEntity 题目数据
     * @param index 当前空的下标
     */
    private void formatJudgeResult(@NonNull StringBuilder builder, @NonNull QTQuestionEntity questionEntity,
                                   @NonNull QTResultEntity resultData, int index) {
        // Only system type 2 gets the index square and judge image; for other types this appends
        // nothing.
        if (questionEntity.getQuestionContent().getQuestionSystemType() == 2) {
            formatSquareIndex(builder, index);

            //图片前一个空格
            QTNbspUtils.appendNbsp(builder);
            try {
                // A null reply becomes non-null here; a reply that is neither "T" nor "F" leaves
                // judgeImgId out of the JSON.
                String stuReply = QTStringUtils.replaceNull(resultData.getStuReply());
                Element element = new Element("img");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isJudge", true);
                if ("T".equals(stuReply)) {
                    jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_right_selected);
                } else if ("F".equals(stuReply)) {
                    jsonObject.put("judgeImgId", R.mipmap.qt_ic_tv_judge_wrong_selected);
                }
                JSONObject wrapperJsonObject = new JSONObject();
                wrapperJsonObject.put("writeImg", jsonObject);
                wrapperJsonObject.put("imgType", 2);
                element.attr("src", "json=" + wrapperJsonObject.toString());
                builder.append(element.outerHtml());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 键盘批改
     *
     * @param builder builder
     * @param qTQuestionAnswer 正确答案
     * @param index 当前空的下标
     */
    private void formatKeyboardResult(@NonNull StringBuilder builder, @NonNull QTQuestionAnswer qTQuestionAnswer,
                                      @NonNull QTResultEntity resultEntity, int index, boolean canChange) {
        // The square index comes first, then the reply, then the proofread mark image.
        formatSquareIndex(builder, index);
        String stuReply = resultEntity.getStuReply();
        //未作答视为错误,红色显示
        if (TextUtils.isEmpty(stuReply)) {
            // An empty or null reply is treated as wrong: the entity itself is updated to result 2
            // with red display, so later reads of this entity see that state.
            stuReply = "";
            resultEntity.setProofreadResult((byte) 2);
            resultEntity.setShowProofreadRed(true);
        }
        // Unless the full stem is requested, the trimmed reply is shortened with the answer as
        // reference.
        if (!mIsShowFullStem) {
            stuReply = QTNbspUtils.getAtMostStuReplyByAnswer(qTQuestionAnswer.getAnswerContent(), stuReply.trim());
        }

        String replyHtml = createStuReplyHtml(index, stuReply);
        builder.append(replyHtml);

        // Read after the possible update above, so an empty reply maps to the wrong mark in red or
        // violet.
        int proofreadResult = getProofreadResultImgId(resultEntity);

        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imgResId", proofreadResult);
            jsonObject.put("index", index);
            jsonObject.put("proofreadResult", resultEntity.getProofreadResult());
            //有答案并且不在寻求帮助中
            if (!TextUtils.isEmpty(resultEntity.getStuReply()) && !resultEntity.isSeekHelp()) {
                //是否可以切换
                jsonObject.put("imgCanChange", canChange);
            }
            // imgCanChange is only added when the entity's own reply is non-empty and no help was
            // sought, so empty replies and help cases cannot be switched.
            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            // Proofread marks use imgType 1, unlike the status images with imgType 2; the id
            // attribute below repeats the blank index.
            wrapperJsonObject.put("imgType", 1);

            element.attr("src", "json=" + wrapperJsonObject.toString());
            //批改状态
            element.attr("id", String.valueOf(index));
            builder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取答案批改中当前的批改结果对应的图像
     *
     * @param resultEntity 批改结果对象
     * @return 批改结果对应的图像
     */
    private int getProofreadResultImgId(QTResultEntity resultEntity) {
        //-1表示错误
        if (resultEntity == null) {
            // -1 is returned in place of a resource id for a missing entity.
            return -1;
        }

        int proofreadResultImg;
        boolean isShowProofreadRed = resultEntity.isShowProofreadRed();
        // Results 1, 2 and 3 map to right, wrong and half-right marks, each in red or black by the
        // showProofreadRed flag; other values give the not-proofread image.
        switch (resultEntity.getProofreadResult()) {
            case 1: {
                proofreadResultImg = isShowProofreadRed ?
                        R.mipmap.qt_ic_proofread_right_red_small : R.mipmap.qt_ic_proofread_right_black_small;
                break;
            }
            // Wrong marks shown in red switch to the violet variant when help was sought; black
            // marks ignore that flag.
            case 2:
                if (isShowProofreadRed) {
                    proofreadResultImg = resultEntity.isSeekHelp() ?
                            R.mipmap.qt_ic_proofread_wrong_violet_small : R.mipmap.qt_ic_proofread_wrong_red_small;
                } else {
                    //黑色打叉
                    proofreadResultImg = R.mipmap.qt_ic_proofread_wrong_black_small;
                }
                break;
            case 3:
                proofreadResultImg = isShowProofreadRed ?
                        R.mipmap.qt_ic_proofread_half_right_red_small : R.mipmap.qt_ic_proofread_half_right_black_small;
                break;
            default:
                //批改为默认时表示未批改的图标
                proofreadResultImg = R.mipmap.qt_ic_proofread_un_do;
                break;
        }

        return proofreadResultImg;
    }

    /**
     * Spell marks ignore showProofreadRed: 1 gives the red right mark, 2 gives violet or red wrong
     * by the seek-help flag, anything else gives the grey mark.
     */
    private int getSpellProofreadResultImgId(QTResultEntity resultEntity) {
        //-1表示错误
        if (resultEntity == null) {
            return -1;
        }

        int proofreadResultImg ;
        switch (resultEntity.getProofreadResult()) {
            case 1: {
                proofreadResultImg = R.mipmap.qt_ic_proofread_spell_right_red_small;
                break;
            }
            case 2:
                proofreadResultImg = resultEntity.isSeekHelp() ?
                        R.mipmap.qt_ic_proofread_spell_wrong_violet_small : R.mipmap.qt_ic_proofread_spell_wrong_red_small;
                break;
            default:
                //其余情况显示灰色图标
                proofreadResultImg = R.mipmap.qt_ic_proofread_spell_right_gray_small;
                break;
        }
        return proofreadResultImg;
    }

    /**
     * 手写批改
     *
     * @param builder builder
     * @param questionEntity 题目数据
     * @param resultData 当前题目的批改数据
     * @param index 当前空的下标
     * @param isDoing 是否在做题中
     */
    private void formatWriteResult(@NonNull StringBuilder builder, @NonNull QTQuestionEntity questionEntity,
                                   @NonNull QTResultEntity resultData, int index,
                                   boolean isDoing, boolean canChange) {
        // The proofread result is only consulted when the doing-state branch below applies.
        byte proofreadResult = resultData.getProofreadResult();

        try {
            Element element = new Element("img");
            JSONObject jsonObject = new JSONObject();
            //当前空的下标
            jsonObject.put("index", index);
            //判断题
            jsonObject.put("isJudge", false);

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);

            // System type is read from mQuestion's entity rather than the questionEntity argument;
            // both are the same when called from formatQuestionContent.
            int choiceModelType = ((QTQuestion) mQuestion).getQTQuestionEntity().getQuestionContent().getQuestionSystemType();

            //判断是否需要显示做题状态图标
            boolean isNeedShowResultImg = choiceModelType == 5
                    || choiceModelType == 6;
            // Only doing calls (from formatRevise) for system types 5 and 6 reflect selection and
            // proofread state; every other combination shows finished with status 2.
            if (isDoing && isNeedShowResultImg) {
                // The selected blank shows doing; others show undo when the result is 0 and
                // finished otherwise.
                if (index == questionEntity.getSelectedIndex()) {
                    jsonObject.put("status", 1);
                    jsonObject.put("imgResId", R.mipmap.qt_ic_tv_doing_bg);
                } else {
                    if (proofreadResult == 0) {
                        jsonObject.put("status", 0);
                        jsonObject.put("imgResId", R.mipmap.qt_ic_tv_undo_bg);
                    } else {
                        jsonObject.put("status", 2);
                        jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);
                    }
                }
                //图片可以点击
                jsonObject.put("imgCanChange", canChange);
            } else {
                jsonObject.put("status", 2);
                jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);
            }

            element.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 选择答案追加
     *
     * @param answers 答案对象
     * @return 格式化html
     * */
    private String formatChoiceAnswer(List<QTQuestionAnswer> answers) {
        // The answer line needs both answers shown and a scene type approved by
        // isChoiceNeedShowAnswer.
        boolean showAnswer = mQTQuestion.isShowAnswer();
        if (showAnswer && QTQuestionUtils.isChoiceNeedShowAnswer(((QTQuestion) mQuestion).getSceneType())) {
            StringBuilder builder = new StringBuilder();
            // Answer contents are joined with no separator, so answers "A" and "C" appear as "AC".
            for (QTQuestionAnswer answerFile : answers) {
                builder.append(answerFile.getAnswerContent());
            }

            Element p = new Element("xhanswer");
            p.attr("style", getAnswerContentStyle());
            p.append(builder.toString());
            // A line break puts the answer on its own line after the stem.
            return "<br>" + p.outerHtml();
        }
        return "";
    }

    /**
     * 格式化XHPTag
     *
     * @param document 要转换的document
     * @return 转化完成后的字符串
     */
    @NonNull
    private static String formatCustomPTagHtml(@NonNull Document document, String style) {
        // Mutates the passed document: every p becomes xhp with the style appended to any existing
        // style.
        replaceCustomTag(document, "style", style, "p", "xhp");
        // Only the body's inner HTML is returned, so the html and body wrappers jsoup adds are
        // dropped.
        return document.body().html();
    }

    /**
     * 替换span标签并追加style
     *
     * @param style 追加的style
     */
    private static void formatCustomSpanTagHtml(@NonNull Document document, String style) {
        // On that SDK branch spans become xhspan; otherwise spans stay as span with the style
        // appended.
        if (QTUtils.IS_SDK_UP_M) {
            replaceCustomTag(document, "style", style,"span", "xhspan");
        } else {
            replaceCustomTag(document, "style", style,"span", "span");
        }
    }

    /**
     * 把标签替换成另外一个标签，并增加style属性
     *
     * @param selector 要选中的标签
     * @param newTagName 要替换成的标签
     */
    private static void replaceCustomTag(@NonNull Document document, @NonNull String attrName, @NonNull String attrValue,
                                         @NonNull String selector, @NonNull String newTagName) {
        Document.OutputSettings outputSettings = document.outputSettings();
        // Turning pretty printing off keeps jsoup from adding line breaks and indents to the
        // output HTML.
        outputSettings.prettyPrint(false);//关闭格式化
        // When old and new tag names match, only the attribute is updated and no element is
        // rebuilt.
        boolean tagEquals = selector.equals(newTagName);
        Elements elements = document.select(selector);//从选择器中获取元素
        if (elements != null && elements.size() > 0) {
            // Walk in reverse document order so nested matches are replaced before their ancestors
            // copy their inner html.
            for (int i = elements.size() - 1; i >= 0; i--) {
                // Elements come from one select call made before any replacement.
                Element element = elements.get(i);
                //先获取原来标签内的属性内容然后拼接上新的内容
                String oldAttrStrVal = element.attr(attrName);
                String newAttrStrVal;
                // The new value is appended to the old one as is: an old style "font-weight:bold;"
                // plus "color:#333333;font-size:42px;" gives both in one attribute.
                if (TextUtils.isEmpty(oldAttrStrVal)) {
                    newAttrStrVal = attrValue;
                } else {
                    newAttrStrVal = oldAttrStrVal.concat(attrValue);
                }

                //标签相同时只修改属性，否则替换为新标签
                if (tagEquals) {
                    // Updating in place keeps the element and its children unchanged apart from
                    // the attribute.
                    element.attr(attrName, newAttrStrVal);
                } else {
                    // Different tag names need a new element, because jsoup's tagName change is
                    // not used here.
                    replaceElement(element, newTagName, attrName, newAttrStrVal);
                }
            }
        }
    }

    /**
     * 创建新的Element来代替element
     * 将原元素的属性都加到新的Element上面
     * 将原元素的html全部放入新的Element中
     * 元素替换
     *
     * @param element 要替换的元素
     * @param newTagName 新的标签名
     * @param attrName 属性key
     * @param newAttrValue 新的属性值
     */
    private static void replaceElement(Element element, String newTagName, String attrName, String newAttrValue) {
        //创建新的标签
        final Element newElement = new Element(newTagName);
        // Attributes of the old element are copied to the new one, except attrName, which is set
        // below with the merged value.
        Attributes attributes = element.attributes();
        if (attributes != null && attributes.size() > 0) {
            //删除属性
            attributes.remove(attrName);
            // Removal happens on the original element before copying, so the old attrName value
            // does not reach the new element.
            List<Attribute> attrList = attributes.asList();
            for (Attribute attribute : attrList) {
                newElement.attr(attribute.getKey(), attribute.getValue());
            }
        }

        //把新的属性值放到新的标签
        newElement.attr(attrName, newAttrValue);

        //把原来标签内的html内容放到新的标签内
        newElement.append(element.html());
        // The inner HTML was copied as a string and parsed again under the new element, then the
        // old element is swapped out in its parent.
        element.replaceWith(newElement);
    }

    /**
     * Replaces each translate block with a bold xhclick element holding the original sentence and
     * stores the translation by block index.
     */
    @Override
    protected String formatClickTranslate(String clickTranslateContent) {
        //存储句子的翻译内容
        if (mClickTranslateSparse == null) {
            // Clearing on reuse keeps indexes from an earlier call from mixing with the current
            // ones.
            mClickTranslateSparse = new SparseArray<>();
        } else {
            mClickTranslateSparse.clear();
        }

        //匹配开始标签 <translate>
        QTQuestionFormatBase.QTMatchResult answerMinStartIndexResult = getMatchIndex(clickTranslateContent, PATTERN_CLICK_TRANSLATE_START);
        //匹配结束标签 </translate>
        QTQuestionFormatBase.QTMatchResult answerMinEndIndexResult = getMatchIndex(clickTranslateContent, PATTERN_CLICK_TRANSLATE_END);

        StringBuilder builder = new StringBuilder();

        int index = 0;
        // Continues while the start match has non-zero length and the end match begins after it;
        // each pass removes the consumed text.
        while (answerMinStartIndexResult.getEnd() > answerMinStartIndexResult.getStart() && answerMinEndIndexResult.getStart() > answerMinStartIndexResult.getStart()) {
            //截取标签之前的内容并进行添加
            String subContent = clickTranslateContent.substring(0, answerMinStartIndexResult.getStart());
            // Text before the block is kept unchanged.
            builder.append(subContent);

            //截取<translate> .... </translate>中的内容
            String translateContent = clickTranslateContent.substring(answerMinStartIndexResult.getEnd(), answerMinEndIndexResult.getStart());
            // Empty blocks add nothing to the output and store no translation, but the index still
            // advances.
            if (!TextUtils.isEmpty(translateContent)) {
                //获取$$开始的位置
                int start = translateContent.indexOf("$$");
                // A block without "$$" aborts the whole formatting with an exception.
                if (start == -1) {
                    throw new IllegalArgumentException("点译题目标签内容封装有误!!! <translate>标签内缺少$$分隔符!!!");
                }

                //获取点译的原句
                String originHtml = translateContent.substring(0, start);
                //自定义标签文本适配属性
                Element element = new Element("xhclick");
                // The src here is plain JSON without the "json=" prefix the status images use.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("click_translate",true);
                    jsonObject.put("index",index);
                    jsonObject.put("imgCanChange",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //原句加粗显示
                element.attr("src", jsonObject.toString());
                // For block text "Hello$$Hi there" the element holds "Hello", and "Hi there" is
                // stored under the current index.
                element.append(originHtml);
                // The bold tags wrap the xhclick element from outside.
                builder.append("<b>").append(element.outerHtml()).append("</b>");

                //句子翻译内容,需要加上$$长度
                translateContent = translateContent.substring(start + "$$".length(),translateContent.length());
                //设置对应的点译翻译内容
                mClickTranslateSparse.put(index, translateContent);
            }

            //截取已使用的内容
            clickTranslateContent = clickTranslateContent.substring(answerMinEndIndexResult.getEnd());
            //匹配开始标签 <translate>
            answerMinStartIndexResult = getMatchIndex(clickTranslateContent, PATTERN_CLICK_TRANSLATE_START);
            //匹配结束标签 </translate>
            answerMinEndIndexResult = getMatchIndex(clickTranslateContent, PATTERN_CLICK_TRANSLATE_END);
            // Counts every translate block, matching the index stored in the JSON and in the
            // sparse array.
            index++;
        }

        // The text after the last block is appended unchanged.
        builder.append(clickTranslateContent);

        return builder.toString();
    }


    /**
     * 转换断句题
     *
     * @return html
     */
    @SuppressWarnings("ConstantConditions")
    protected String formatSectionHtml(String sectionContent) {
        // Builds the per-scene body, then wraps it all in one xhp element styled for the stem.
        StringBuilder builder = new StringBuilder();
        // Scene type decides whether results are used, whether separators are clickable, and
        // whether answers or marks are added.
        int sceneType = ((QTQuestion) mQuestion).getSceneType();
        switch (sceneType) {
            // Scene 0 uses fixed separator states and seeSplit, with results marking set breaks.
            case 0:
                formatSectionSceneHtml(builder, sectionContent, mQTQuestionEntity.getResultDataSparse(), false, true);
                break;
            // Scene 1 makes separators clickable and also uses fixed states, so result positions
            // show status 1.
            case 1:
                formatSectionSceneHtml(builder, sectionContent, mQTQuestionEntity.getResultDataSparse(), true, false);
                break;
            // These scenes show the overall proofread mark first, then the text with non-fixed
            // states taken from each result, then the answer.
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
                // Computes and caches the overall section result on the entity at key 0 the first
                // time.
                formatSectionProofreadHtml(mQTQuestionEntity.getResultDataSparse(), builder);
                //带批改判断
                formatSectionSceneHtml(builder, sectionContent, mQTQuestionEntity.getResultDataSparse(), false, false);
                formatSectionAnswer(builder);
                break;
            // Scene 6 ignores results; with a keyword the built text is keyword-tagged and wrapped
            // in its own xhp before the outer wrapper is added.
            case 6:
                formatSectionSceneHtml(builder, sectionContent, null, false, false);
                String keyword = QTQuestionContentKeyword.getInstance().getKeyword();
                if (!TextUtils.isEmpty(keyword)) {
                    String content = QTRichTextUtils.formatKeywordWithTag(builder.toString(), keyword, sTextSize);
                    // The builder is replaced, so the answer below is appended after the inner xhp
                    // element.
                    builder = new StringBuilder(QTRichTextUtils.wrapTagWithAttr(content, "xhp", "style", getStemContentStyle()));
                }
                formatSectionAnswer(builder);
                break;
            // Scene 8 appends the statistics image after the text and throws when statistics are
            // missing.
            case 8:
                formatSectionSceneHtml(builder, sectionContent, null, false, false);
                formatSectionCorrectAll(builder, mQTQuestionEntity.getStatisticsDataSparse());
                formatSectionAnswer(builder);
                break;
            // Scenes 10 to 12 show plain separators and the answer.
            case 10:
            case 11:
            case 12:
                formatSectionSceneHtml(builder, sectionContent, null, false, false);
                formatSectionAnswer(builder);
                break;
            // Other scene types produce an empty xhp element.
            default:
                break;
        }
        //断句题场景外部加主标签
        Element element = new Element("xhp");
        // Style comes from the static sTextSize at call time.
        element.attr("style", getStemContentStyle());
        element.append(builder.toString());
        return element.outerHtml();
    }

    /**
     * 总评结果
     *
     * @param builder StringBuilder
     * @param statisticsDataSparse 统计数据集
     */
    private void formatSectionCorrectAll(@NonNull StringBuilder builder, SparseArray<QTStatisticsEntity> statisticsDataSparse) {
        // Statistics are required in this scene; an empty array or a missing key 0 throws.
        if (QTUtils.isSparseEmpty(statisticsDataSparse)) {
            throw new IllegalArgumentException("断句题总批改场景中,题目统计数据集合为null !!!");
        }

        // Only the entry at key 0 is used, as one count for the whole sentence-break question.
        QTStatisticsEntity statisticsDataEntity = statisticsDataSparse.get(0);
        if (null == statisticsDataEntity) {
            throw new IllegalArgumentException("断句题总批改场景中,题目统计数据集合为null !!!");
        }

        // The statistics image is placed on a new line after the text.
        builder.append("<br>");
        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            //标准占位符
            jsonObject.put("status", 2);
            jsonObject.put("imgResId", R.mipmap.qt_ic_tv_finished_bg);

            //错误的个数
            int wrongAnswerCount = statisticsDataEntity.getWrongAnswerCount();
            // The -1 indexes mark this image as belonging to the whole question rather than one
            // blank.
            jsonObject.put("questionIndex", -1);
            jsonObject.put("subIndex", -1);
            jsonObject.put("index", -1);
            jsonObject.put("wrongAnswerCount", wrongAnswerCount);
            //判断题
            jsonObject.put("isJudge", false);
            //图片是否可以点击
            jsonObject.put("imgCanChange", false);

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);

            element.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批改图标
     *
     * @param resultData 批改结果数据列表
     * @param builder StringBuilder
     */
    private void formatSectionProofreadHtml(SparseArray<QTResultEntity> resultData, @NonNull StringBuilder builder) {
        // With no results nothing is appended, not even the trailing spaces.
        if (resultData == null || resultData.size() == 0) {
            return;
        }

        // The entity at key 0 holds the overall result, and its showProofreadRed and seek-help
        // flags style the mark.
        QTResultEntity resultEntity = resultData.get(0);
        //断句题整体的批改状态
        byte proofreadResult = resultEntity.getSectionProofreadResult();

        //-1表示尚未计算
        if (proofreadResult == -1) {
            // -1 means not yet computed; after the first computation the cached value is reused
            // even if individual results change.
            byte correctResult;
            //未作答、错误或半对的数量
            int correctCount = 0;
            // Walks every stored entry by position, reading each key so sparse keys with gaps are
            // covered.
            for (int index = 0; index < resultData.size();index++) {
                int key = resultData.keyAt(index);
                QTResultEntity entity = resultData.get(key);
                correctResult = entity.getProofreadResult();

                // Results 0, 2 and 3 are counted as not fully right.
                if (correctResult == 0
                        || correctResult == 2
                        || correctResult == 3) {
                    correctCount++;
                }
            }

            // All counted gives 2, none counted gives 1, otherwise 3. For three entries with
            // results 1, 2, 1 the count is 1, giving 3.
            if (correctCount >= resultData.size()) {
                proofreadResult = 2;
            } else if (correctCount == 0) {
                proofreadResult = 1;
            } else {
                proofreadResult = 3;
            }
            //缓存计算结果
            resultEntity.setSectionProofreadResult(proofreadResult);
        }

        int internalResId;
        // Red or black variants follow the key 0 entity; violet replaces red for wrong results
        // when help was sought.
        boolean isShowProofreadRed = resultEntity.isShowProofreadRed();
        switch (proofreadResult) {
            case 1:
                internalResId = isShowProofreadRed ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_black;
                break;
            case 3:
                internalResId = isShowProofreadRed ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_black;
                break;
            case 2:
                if (isShowProofreadRed) {
                    internalResId = resultEntity.isSeekHelp() ? R.mipmap.qt_ic_proofread_wrong_violet :
                            R.mipmap.qt_ic_proofread_wrong_red;
                } else {
                    internalResId = R.mipmap.qt_ic_proofread_wrong_black;
                }
                break;
            default :
                internalResId = R.mipmap.qt_ic_proofread_right_gray;
                break;
        }

        // The image is appended only for a non-zero resource id.
        if (internalResId != 0) {
            Element element = new Element("img");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imgResId", internalResId);
                jsonObject.put("subIndex", -1);
                // Index 0 and id 0 tie this mark to the key 0 result entity.
                jsonObject.put("index", 0);
                jsonObject.put("proofreadResult", proofreadResult);

                JSONObject wrapperJsonObject = new JSONObject();
                wrapperJsonObject.put("writeImg", jsonObject);
                wrapperJsonObject.put("imgType", 1);
                element.attr("src", "json=" + wrapperJsonObject.toString());
                //断句题的模块拼接
                element.attr("id", String.valueOf(0));
                builder.append(element.outerHtml());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //追加两个不可见空格
        builder.append(QTNbspUtils.getSBNbsp(2));
    }

    /**
     * 断句题处理文本与分隔符
     *
     * @param showEdgeArrows 分隔符是否可以点击切换
     * @return 格式化完成后的html
     */
    private static String formatSectionSceneHtml(StringBuilder builder, String content, SparseArray<QTResultEntity> resultData,
                                                 boolean showEdgeArrows, boolean seeSplit) {
        // Empty content yields "" and leaves the builder unchanged.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        //做题与浏览是固定状态的显示
        boolean isFixedStatus = showEdgeArrows || seeSplit;
        // The public overload passes null, so a fresh builder is used and returned as a string.
        if (builder == null) {
            builder = new StringBuilder();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            //是否允许点击切换
            jsonObject.put("imgCanChange", showEdgeArrows);

            // With no results every separator keeps the default status.
            boolean isResDataEmpty = resultData == null || resultData.size() == 0;
            //默认的分隔符状态
            int defaultStatus = isFixedStatus ? 0 : 3;
            // Each character of content is followed by an xhclick element containing this bar
            // character.
            CharSequence sequence = "┃";
            int contentLength = content.length();
            Element element = new Element("xhclick");
            // One element is reused; its src is overwritten on each pass and outerHtml captures
            // the current state.
            element.append(sequence.toString());
            int dataIndex = 0;
            // Indexes count characters of the section text, matching the sectionIndex values
            // recorded in formatQuestionContent.
            for (int index = 0; index < contentLength; index++) {
                char charAt = content.charAt(index);
                builder.append(charAt);

                // The JSON object is reused too; sectionIndex and sectionStatus are overwritten
                // for each character.
                jsonObject.put("sectionIndex", index);
                int status = defaultStatus;
                //当前字符位置与resultData中对应的sectionIndex匹配时改变状态
                if (!isResDataEmpty) {
                    //默认结果为-1
                    int validateSectionIndex = -1;
                    byte validateProofreadResult = 0;
                    // Results are read by key dataIndex, which moves forward as matching positions
                    // are passed.
                    if (resultData != null && resultData.size() > dataIndex) {
                        QTResultEntity resultEntity = resultData.get(dataIndex);
                        validateProofreadResult = resultEntity.getProofreadResult();
                        validateSectionIndex = resultEntity.getSectionIndex();
                    }
                    // An entry with sectionIndex -1, or dataIndex past the array size, advances
                    // dataIndex without changing this character's status.
                    if (validateSectionIndex != -1) {
                        // For results with sectionIndex 2 and 5 and results 1 and 2 in a non-fixed
                        // scene, characters 2 and 5 get status 1 and 2, and all others get 3.
                        if (validateSectionIndex == index) {
                            // Non-fixed scenes map result 1 to status 1, 2 to 2 and anything else
                            // to 3; fixed scenes use 1 for every recorded break.
                            if (!isFixedStatus) {
                                //普通批改状态
                                if (validateProofreadResult == 1) {
                                    status = 1;
                                } else if (validateProofreadResult == 2) {
                                    status = 2;
                                } else {
                                    status = 3;
                                }
                            } else {
                                status = 1;
                            }
                            // Advances only on a match, so results must be stored in the same
                            // order as their positions in the text.
                            dataIndex++;
                        }
                    } else {
                        dataIndex++;
                    }

                }
                jsonObject.put("sectionStatus", status);
                element.attr("src", jsonObject.toString());
                // Separators follow every character, including the last one.
                builder.append(element.outerHtml());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 断句题答案追加
     *
     * @param builder StringBuilder
     */
    private void formatSectionAnswer(@NonNull StringBuilder builder) {
        // The answer text is the stem with answer contents put in place, cached in
        // formatQuestionContent.
        if (mQTQuestion.isShowAnswer()) {
            builder.append("<br>");
            Element p = new Element("xhanswer");
            p.attr("style", getAnswerContentStyle());
            // Appended as HTML, so any markup in the cached answer text is parsed into the
            // xhanswer element.
            p.append(mQTQuestionEntity.getQuestionContent().getSectionAnswerContent());
            builder.append(p.outerHtml());
        }
    }

    /**
     * 替换题干公式为黑色字体图片
     */
    protected void replaceFormulaToBlackImg(Document document) {
        // Stem formulas use black; the size comes from the static sTextSize.
        replaceFormulaToImg(Color.BLACK, document);
    }

    /**
     * 替换公式标签,改为指定颜色的字体图片
     *
     * @param color 指定颜色
     */
    private static void replaceFormulaToImg(@ColorInt int color, Document document) {
        // Static so formatAnswerContent can use it; the 0 argument is passed through to
        // QTRichTextUtils as is.
        QTRichTextUtils.replaceFormulaToImg(color, 0, sTextSize, document);
    }

    /**
     * 给图片填空题填充图片宽高
     */
    protected void initStemAnswerImg(Document document) {
        QTQuestionContent questionContent = mQTQuestionEntity.getQuestionContent();
        // Only images carrying the regionImg class are considered.
        Elements elements = document.getElementsByClass("regionImg");
        //只有一张图片且宽高未设置时解析宽高
        boolean validateNeedParseSize = elements.size() == 1
                && (questionContent.getAnswerImgWidth() < 0 || questionContent.getAnswerImgHeight() < 0);
        // Parsing happens only when there is exactly one such image and width or height is still
        // negative, so existing sizes are not overwritten.
        if (validateNeedParseSize) {
            // -2 marks a value not found in style or attributes, and is stored as is when neither
            // gives one.
            int widthVal = -2;
            int heightVal = -2;
            Element imgElement = elements.get(0);
            String attr = imgElement.attr("style");
            //解析style中的宽高
            if (!TextUtils.isEmpty(attr)) {
                // A style "width:120px;height:80px" splits into two pairs and gives 120 and 80.
                String[] styleArray = attr.split(";");

                for (String style : styleArray) {
                    String[] split = style.split(":");
                    // Pieces without exactly one colon are skipped, such as an empty piece after a
                    // trailing semicolon.
                    if (split.length != 2) {
                        continue;
                    }
                    String value = split[1].trim();
                    // A px suffix is cut off before conversion; other units are passed to str2Int
                    // unchanged.
                    if (!TextUtils.isEmpty(value) && value.endsWith("px")) {
                        value = value.substring(0, value.indexOf("px"));
                    }
                    switch (split[0].trim()) {
                        case "width":
                            widthVal = QTStringUtils.str2Int(value);
                            break;
                        case "height":
                            heightVal = QTStringUtils.str2Int(value);
                            break;
                        default:
                            break;
                    }
                }
            }
            //style中未定义时使用width/height属性
            String width = imgElement.attr("width");
            // The width attribute is used only when the style gave no width.
            if (widthVal == -2 && !TextUtils.isEmpty(width)) {
                widthVal = QTStringUtils.str2Int(width.trim());
            }

            String height = imgElement.attr("height");
            if (heightVal == -2 && !TextUtils.isEmpty(height)) {
                heightVal = QTStringUtils.str2Int(height.trim());
            }

            // The image src, width and height are written into the question content, so this runs
            // for its side effects on the entity.
            String src = imgElement.attr("src");
            questionContent.setFileDrawingUrl(src);
            questionContent.setAnswerImgWidth(widthVal);
            questionContent.setAnswerImgHeight(heightVal);
        }
    }

    /**
     * 方形序号标记
     *
     * @param index 当前批改的对应下标
     */
    private void formatSquareIndex(@NonNull StringBuilder builder, int index) {
        // A grey square with status 2 and the blank index, shared by the keyboard, judge result
        // and browse paths.
        Element element = new Element("img");
        try {
            JSONObject jsonObject = new JSONObject();
            //标准占位符
            jsonObject.put("status", 2);
            jsonObject.put("imgResId", R.mipmap.qt_ic_tv_square_gray_bg);
            //当前空的下标
            jsonObject.put("index", index);
            //判断题
            jsonObject.put("isJudge", false);

            JSONObject wrapperJsonObject = new JSONObject();
            wrapperJsonObject.put("writeImg", jsonObject);
            wrapperJsonObject.put("imgType", 2);
            element.attr("src", "json=" + wrapperJsonObject.toString());
            builder.append(element.outerHtml());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private QTQuestionAnswer initQuestionAnswer(QTQuestionEntity questionEntity, int index) {
        // A null question content throws before the list is read.
        QTQuestionContent questionContent = questionEntity.getQuestionContent();
        if (questionContent == null) {
            throw new IllegalArgumentException("QTQuestionContent题目内容对象不能为NULL !!!");
        }
        List<QTQuestionAnswer> fileList = questionContent.getAnswerFileList();
        // An empty list or a null entry throws below; an index past the list size throws from
        // List.get.
        QTQuestionAnswer qTQuestionAnswer = !QTUtils.isListEmpty(fileList) ? fileList.get(index) : null;
        if (qTQuestionAnswer == null) {
            throw new IllegalArgumentException("题目正确答案数量封装有误 !!!");
        }
        return qTQuestionAnswer;
    }

    @Nullable
    private QTResultEntity initStuResultEntity(QTQuestionEntity questionEntity, int index) {
        SparseArray<QTResultEntity> sparseArray = questionEntity.getResultDataSparse();
        // Returns null when the array is missing or has no entry at this index; callers treat that
        // as no reply.
        return sparseArray == null ? null : sparseArray.get(index);
    }

    @Nullable
    private QTStatisticsEntity initStatisticsEntity(QTQuestionEntity questionEntity, int index) {
        SparseArray<QTStatisticsEntity> sparseArray = questionEntity.getStatisticsDataSparse();
        // Returns null when statistics are missing or have no entry at this index.
        return QTUtils.isSparseEmpty(sparseArray) ? null : sparseArray.get(index);
    }

    private void verifyStatisticsDataList (QTQuestionEntity questionEntity) {
        // Used by scene types 8 and 11 before formatCorrectAll.
        if (QTUtils.isSparseEmpty(questionEntity.getStatisticsDataSparse())) {
            throw new IllegalArgumentException("在总批改和单题批改场景中,statisticsDataList题目统计列表数据不能为NULL !!!");
        }
    }

    private String getProofreadImgNbspSpace() {
        // Seven non-breaking spaces from QTNbspUtils, placed after the keyboard reply in
        // formatProofread.
        return QTNbspUtils.getSBNbsp(7);
    }


    /**
     * 格式化答案内容
     *
     * @param answerContent 答案内容
     * @return 格式化的答案内容
     */
    public static String formatAnswerContent(String answerContent) {
        // Parses the answer as a body fragment, so plain text and HTML snippets both work.
        Document document = Jsoup.parseBodyFragment(answerContent);
        //答案公式为红色
        replaceFormulaToImg(Color.RED, document);
        // Spans get the answer style first, then p tags become xhp with the same style.
        formatCustomSpanTagHtml(document, getAnswerContentStyle());
        // The result is the body's inner HTML after both tag rewrites.
        answerContent = formatCustomPTagHtml(document, getAnswerContentStyle());

        //答案颜色统一为#f23d3d
        Element element = new Element("xhanswer");
        element.attr("style", getAnswerContentStyle());
        //答案追加颜色样式
        return element.append(answerContent).outerHtml();
    }

    /**
     * 格式化解析内容
     *
     * @param originContent 解析原文
     * @param styleColorStr style样式之颜色字符串
     * @param textSize 字体大小
     */
    @NonNull
    public static String formatExplainContent(String originContent, String styleColorStr, int textSize) {
        // Empty or null input gives an empty string before the colour is parsed.
        if (TextUtils.isEmpty(originContent)) return "";

        int color;
        try {
            // parseColor throws on a string it cannot parse, for example one without the leading
            // hash.
            color = Color.parseColor(styleColorStr);
        } catch (Exception e) {
            if (QTUtils.IS_DEBUG) {
                QTLogUtils.e(TAG, e.getMessage());
            }
            // On a bad colour the method returns a fixed message text in place of the content, so
            // callers get a string either way.
            return  "错误的十六进制颜色值";
        }

        // Formulas use the parsed colour and the given size, not the static sTextSize.
        Document document = Jsoup.parseBodyFragment(originContent);
        QTRichTextUtils.replaceFormulaToImg(color, 0, textSize, document);
        // Spans and p tags share the given colour string and size.
        String styleStr = getStyleStr(styleColorStr, textSize);
        formatCustomSpanTagHtml(document, styleStr);
        return formatCustomPTagHtml(document, styleStr);
    }

    /**
     * 断句题批改结果
     *
     * @param resultData 批改数据数组
     * @param qtQuestion 题目数据
     * @return html
     */
    public static String formatSectionSceneHtml(@NonNull SparseArray<QTResultEntity> resultData, @NonNull QTQuestion qtQuestion) {
        // An empty results array gives "" and the cached origin content is not read.
        if (!QTUtils.isSparseEmpty(resultData)) {
            QTQuestionContent questionContent = qtQuestion.getQTQuestionEntity().getQuestionContent();
            String sectionOriginContent = questionContent.getSectionOriginContent();
            // Non-fixed states: each result's proofread value decides its separator's status.
            String formatContent = formatSectionSceneHtml(null, sectionOriginContent, resultData, false, false);
            // Uses the question's own text size converted to pixels rather than the static
            // sTextSize, so it does not depend on an earlier preFormatQuestion call.
            return "<xhp style=\"" + getStemContentStyle(DensityUtil.sp2px(qtQuestion.getTextSize())) + "\">" +
                    formatContent +
                    "</xhp>";
        }

        return "";
    }


    /**
     * for example color:#f23d3d;font-size:35px;
     */
    private static String getAnswerContentStyle() {
        // Uses the static sTextSize, so its value follows the most recent preFormatQuestion call.
        return getStyleStr(ANSWER_CONTENT_COLOR_STR, sTextSize);
    }

    /**
     * for example color:#3f80ea;font-size:35px;
     */
    private static String getStuReplyStyle() {
        return getStyleStr(STUDENT_REPLY_COLOR_STR, sTextSize);
    }

    private static String getStemContentStyle() {
        // Used for the stem p tags, section wrappers and getContentStyle.
        return getStyleStr(STEM_CONTENT_COLOR_STR, sTextSize);
    }

    private static String getStemContentStyle(int textSize) {
        return getStyleStr(STEM_CONTENT_COLOR_STR, textSize);
    }

    /**
     * Colour "#333333" with size 42 gives "color:#333333;font-size:42px;".
     */
    public static String getStyleStr(@NonNull String color, int textSize) {
        return "color:" + color + ";font-size:" + textSize + "px;";
    }

    public static String getStyleStr(@ColorInt int color, int textSize) {
        // The int overload writes a "color_int" key, so for example Color.BLACK and 42 give
        // "color_int:-16777216;font-size:42px;".
        return "color_int:" + color + ";font-size:" + textSize + "px;";
    }

    @Override
    protected String getContentStyle() {
        // Gives the base class the same stem style as the p tags, built from the static sTextSize.
        return getStemContentStyle();
    }

    /**
     * 是否显示完整的学生答案
     */
    public void setShowFullStem(boolean showFullStem) {
        // Takes effect on the next formatting run, since the keyboard reply paths read the flag
        // while building HTML.
        mIsShowFullStem = showFullStem;
    }

}
