/*
 * Turns a question into a checked stem by one of two paths, chosen by
 * QTQuestionFormatUtils.IS_POWERFUL_FORMAT. When the flag is set, formatQuestion picks an
 * XHQuestionValidateBase subclass by the content's system type through overridable factory methods
 * and runs its validate(). Otherwise it keeps the question and checks the entity and content. Per
 * system type it then writes span styles into mDocument, strips translate blocks, checks answers
 * and stores the resulting stem in mStemContent for getFormatStemContent. Results live in instance
 * fields, so each call overwrites the last one. Subclasses adjust behaviour through
 * getContentStyle, initStemNodeVisitor, processSpanElement and the factory and verify hooks.
 */
package com.synevia.format.impl;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionAnswer;
import com.synevia.format.IQTQuestionContent;
import com.synevia.format.IQTQuestionEntity;
import com.synevia.format.IQTQuestionFormat;
import com.synevia.format.base.XHBaseNodeVisitor;
import com.synevia.format.base.XHQuestionValidateBase;
import com.synevia.format.validate.XHQuestionValidateArts;
import com.synevia.format.validate.XHQuestionValidateChoice;
import com.synevia.format.validate.XHQuestionValidateJudge;
import com.synevia.format.validate.XHQuestionValidateListening;
import com.synevia.format.validate.XHQuestionValidateObj;
import com.synevia.format.validate.XHQuestionValidateReading;
import com.synevia.format.validate.XHQuestionValidateScience;
import com.synevia.format.validate.XHQuestionValidateSentenceSpell;
import com.synevia.format.validate.XHQuestionValidateSub;
import com.synevia.format.validate.XHQuestionValidateSubsection;
import com.synevia.format.validate.XHQuestionValidateWordListeningSpell;
import com.synevia.format.validate.XHQuestionValidateWordSpell;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 题目数据格式化基类;<br>
 * 特殊题型的逻辑,需继承当前类添加相关独自的处理方案;<br>
 */
public class QTQuestionFormatBase<Q extends IQTQuestion> implements IQTQuestionFormat<Q> {
    public final static Pattern PATTERN_ANSWER_START = Pattern.compile("<answer>");
    public final static Pattern PATTERN_ANSWER_END = Pattern.compile("</answer>");

    public final static String ANSWER_START = "<answer>";
    public final static String ANSWER_END = "</answer>";

    //标签
    public final static String TAG_IMG = "img";
    public final static String SPAN = "span";

    //属性
    public static final String STYLE = "style";
    public static final String HEIGHT = "height";
    public static final String WIDTH = "width";
    public static final String TEXT_ALIGN = "text-align";

    public static final String REGION_IMG_CLASS = "regionImg";

    /**
     * 点译题目标签中内容分割符号
     */
    public static final String CLICK_TRANSLATE_SEPARATOR = "$$";

    /**
     * 点译题目标签的起始标签
     */
    protected final static Pattern PATTERN_CLICK_TRANSLATE_START = Pattern.compile("<translate>");

    /**
     * 点译题目标签的终止标签
     */
    protected final static Pattern PATTERN_CLICK_TRANSLATE_END = Pattern.compile("</translate>");

    /**
     * 题目数据源
     */
    protected Q mQuestion;

    /**
     * 题目实体
     */
    protected IQTQuestionEntity mQuestionEntity;

    /**
     * 处理后的题干字段
     */
    protected String mStemContent;

    protected CharSequence mFormatQuestionContent;

    /***
     * 题干内容解析后的dom文档
     */
    protected Document mDocument;

    /**
     * In the validator path the chosen validator is the only check, and mQuestion,
     * mQuestionEntity, mStemContent and mDocument keep their earlier values, so
     * getFormatStemContent does not reflect this call.
     */
    @Override
    public void formatQuestion(Q question) {
        // The flag is a mutable static read on every call, so changing it switches the path used
        // by later calls.
        if (QTQuestionFormatUtils.IS_POWERFUL_FORMAT) {
            //实例化题型校验类,初始化Html标签的处理实现
            initQuestionValidate(question).setNodeVisitor(initStemNodeVisitor()).validate();
            // Returning here skips the scene-type test below, so a question with scene type 14 is
            // still validated on this path.
            return;
        }

        Validate.notNull(question, "question不能为NULL!!!");

        // Stored before the scene test, so the field is set even for questions that are skipped.
        mQuestion = question;

        //场景类型为14时不做检测,直接跳过
        if (mQuestion.getSceneType() == 14) return;

        //对题干内容的检测
        verifyQuestionEntity(question.getQTQuestionEntity());
    }

    /**
     * 对题干内容的检测
     *
     * @param questionEntity 题目数据源
     */
    protected void verifyQuestionEntity(IQTQuestionEntity questionEntity) {
        Validate.notNull(questionEntity, "题干内容字段,mQTQuestionEntity不能为NULL!!!");

        // Set before the content is checked, so it holds the entity even when the content check
        // throws.
        mQuestionEntity = questionEntity;

        IQTQuestionContent questionContent = questionEntity.getQuestionContent();

        verifyQuestionContent(questionContent);
    }

    /**
     * 检测题目内容字段,根据题型的不同有所差异
     *
     * @param questionContent 题目内容
     */
    protected void verifyQuestionContent(IQTQuestionContent questionContent) {
        Validate.notNull(questionContent, "题目内容字段封装有误,questionContent不能为NULL!!!");

        //题干内容非空
        String stemContent = questionContent.getStemContent();
        // Same rule as the validator constructor: a null or empty stem fails before the system
        // type is read.
        Validate.notEmpty(stemContent, "题干内容字段封装有误,stemContent不能为NULL!!!");

        //根据系统题目类型处理特殊逻辑
        switch (questionContent.getQuestionSystemType()) {
            // Types 1 to 6 and 22 get span styling plus answer checks. Type 7 has its translate
            // blocks stripped and is styled, without answer checks. Type 9 is styled only. Types
            // 10, 21 and 23 keep the stem unchanged but still have their answers checked.
            case 4:
            case 3:
            case 2:
            case 1:
            case 5:
            case 6:
                mStemContent = getDefVerifiedStemContent(stemContent);
                verifyAnswerFileList(questionContent);
                break;
            case 7:
                // Only here does mStemContent differ from the input: each translate block is
                // removed; the other cases store the stem text as given.
                mStemContent = getReadingVerifiedStemContent(stemContent);
                break;
            case 9:
                mStemContent = getDefVerifiedStemContent(stemContent);
                break;
            case 21:
            case 23:
                mStemContent = stemContent;
                verifyAnswerFileList(questionContent);
                break;
            case 22:
                mStemContent = getDefVerifiedStemContent(stemContent);
                verifyAnswerFileList(questionContent);
                break;
            case 10:
                mStemContent = stemContent;
                verifyAnswerFileList(questionContent);
                break;
            default:
                // Values that no case lists, such as 0 or 8, end up here.
                throw new IllegalArgumentException("系统题型封装有误!请检查系统类型是否为QuestionType中已声明类型!");
        }

    }

    /**
     * 实例化题型校验类,初始化Html标签的处理实现
     *
     * @param question 题目数据源
     */
    private <V extends XHQuestionValidateBase> V initQuestionValidate(Q question) {
        // The null checks come first because the system type must be read before a validator is
        // chosen; the validator constructor then checks them again, along with the stem.
        Validate.notNull(question, "question不能为NULL!!!");

        //根据不同题型,初始化对应的校验处理类
        IQTQuestionEntity questionEntity = question.getQTQuestionEntity();
        Validate.notNull(questionEntity, "题干内容字段,mQTQuestionEntity不能为NULL!!!");

        IQTQuestionContent questionContent = questionEntity.getQuestionContent();
        Validate.notNull(questionContent, "题目内容字段封装有误,questionContent不能为NULL!!!");

        XHQuestionValidateBase validate = null;
        // Covers the same twelve system types as verifyQuestionContent; each type maps to one
        // factory method, so a subclass can replace a single validator by overriding that method.
        switch (questionContent.getQuestionSystemType()) {
            case 4:
                validate = initQuestionValidateObj(question);
                break;
            case 3:
                validate = initQuestionValidateSub(question);
                break;
            case 2:
                validate = initQuestionValidateJudge(question);
                break;
            case 1:
                validate = initQuestionValidateChoice(question);
                break;
            case 5:
                validate = initQuestionValidateArts(question);
                break;
            case 6:
                validate = initQuestionValidateScience(question);
                break;
            case 22:
                validate = initQuestionValidateSentenceSpell(question);
                break;
            case 21:
                validate = initQuestionValidateWordSpell(question);
                break;
            case 23:
                validate = initQuestionValidateWordListeningSpell(question);
                break;
            case 10:
                validate = initQuestionValidateSubsection(question);
                break;
            case 7:
                validate = initQuestionValidateReading(question);
                break;
            case 9:
                validate = initQuestionValidateListening(question);
                break;
            default:
                throw new IllegalArgumentException("系统题型封装有误!请检查系统类型是否为QuestionType中已声明类型!");
        }

        // Unchecked cast; formatQuestion uses only members of XHQuestionValidateBase, so any
        // subclass satisfies it.
        return (V) validate;
    }

    /**
     * <b>选择题</b>:初始化XHQuestionValidateChoice,系统题型为1
     */
    protected XHQuestionValidateBase initQuestionValidateChoice(Q question) {
        // Each factory method passes the question straight to a validator constructor, which
        // throws if the entity, content or stem is missing.
        return new XHQuestionValidateChoice<>(question);
    }

    /**
     * <b>判断题</b>:初始化XHQuestionValidateJudge,系统题型为2
     */
    protected XHQuestionValidateBase initQuestionValidateJudge(Q question) {
        return new XHQuestionValidateJudge<>(question);
    }

    /**
     * <b>主观题</b>:初始化XHQuestionValidateSub,系统题型为3
     */
    protected XHQuestionValidateBase initQuestionValidateSub(Q question) {
        return new XHQuestionValidateSub<>(question);
    }

    /**
     * <b>客观填空题</b>:初始化XHQuestionValidateObj,系统题型为4
     */
    protected XHQuestionValidateBase initQuestionValidateObj(Q question) {
        return new XHQuestionValidateObj<>(question);
    }

    /**
     * <b>文科模块题</b>:初始化XHQuestionValidateArts,系统题型为5
     */
    protected XHQuestionValidateBase initQuestionValidateArts(Q question) {
        return new XHQuestionValidateArts<>(question);
    }

    /**
     * <b>理科模块题</b>:初始化XHQuestionValidateScience,系统题型为6
     */
    protected XHQuestionValidateBase initQuestionValidateScience(Q question) {
        return new XHQuestionValidateScience<>(question);
    }

    /**
     * <b>句子听写题</b>:初始化XHQuestionValidateSentenceSpell,系统题型为22
     */
    protected XHQuestionValidateBase initQuestionValidateSentenceSpell(Q question) {
        return new XHQuestionValidateSentenceSpell<>(question);
    }

    /**
     * 初始化XHQuestionValidateWordSpell,系统题型为21
     */
    protected XHQuestionValidateBase initQuestionValidateWordSpell(Q question) {
        return new XHQuestionValidateWordSpell<>(question);
    }

    /**
     * <b>字词听写题</b>:初始化XHQuestionValidateWordListeningSpell,系统题型为23
     */
    protected XHQuestionValidateBase initQuestionValidateWordListeningSpell(Q question) {
        return new XHQuestionValidateWordListeningSpell<>(question);
    }

    /**
     * <b>分段题</b>:初始化XHQuestionValidateSubsection,系统题型为10
     */
    protected XHQuestionValidateBase initQuestionValidateSubsection(Q question) {
        return new XHQuestionValidateSubsection<>(question);
    }

    /**
     * <b>阅读还原题</b>:初始化XHQuestionValidateReading,系统题型为7
     */
    protected XHQuestionValidateBase initQuestionValidateReading(Q question) {
        return new XHQuestionValidateReading<>(question);
    }

    /**
     * 初始化XHQuestionValidateListening,系统题型为9
     */
    protected XHQuestionValidateBase initQuestionValidateListening(Q question) {
        return new XHQuestionValidateListening<>(question);
    }

    /**
     * 处理题干,用于子类对题干内容的处理
     *
     * @param stemContent 题干内容字段
     * @return 题干内容
     */
    protected String getDefVerifiedStemContent(String stemContent) {
        // 处理题干字段内容
        mDocument = formatSpan(stemContent, STYLE, getContentStyle());
        // Returns the stem unchanged, and only mDocument carries the appended styles. formatSpan
        // also throws when a stem span already has text-align in its style, so stems get that
        // check too.
        return stemContent;

    }

    /**
     * 处理阅读还原题的题干,用于子类对题干内容的处理
     *
     * @param stemContent 题干内容字段
     * @return 去除点译标签后的题干内容
     */
    protected String getReadingVerifiedStemContent(String stemContent) {
        // 处理<translate>点译标签
        String clickContent = formatClickTranslate(stemContent);
        // The styling is applied to the text with translate blocks removed, so mDocument and the
        // returned stem both lack them.
        mDocument = formatSpan(clickContent, STYLE, getContentStyle());
        return clickContent;
    }


    /**
     * @param content 答案字段,用于检测span style行内属性不能有text-align的处理
     */
    protected void verifySpanStyle(String content) {
        // Jsoup.parse builds a full document and only span elements are inspected. A span without
        // a style reads as an empty string, so verifySpanStyleTextAlign returns early for it.
        Document doc = Jsoup.parse(content);
        Elements eleSpan = doc.select(SPAN);
        if (eleSpan != null && eleSpan.size() > 0) {
            for (int i = 0; i < eleSpan.size(); i++) {
                verifySpanStyleTextAlign(eleSpan.get(i).attr(STYLE));
            }

        }
    }

    /**
     * 检测span 标签中style的内容中是否带有text-align属性
     */
    protected void verifySpanStyleTextAlign(String styleContent) {
        if (QTQuestionFormatUtils.isStrEmpty(styleContent)) return;
        // A case-sensitive substring test over the whole attribute: color:red;text-align:center
        // throws, while color:red does not.
        if (styleContent.contains(TEXT_ALIGN)) {
            throw new IllegalArgumentException("在span标签style中," +
                    "不能包含text-align属性 !!!");
        }
    }

    /**
     * 处理一些span标签,在原有样式后面追加样式
     *
     * @param content 内容
     * @param styleTag 样式标签
     * @param styleResult 需要追加的样式
     * @return 解析后的dom文档
     */
    protected Document formatSpan(String content, String styleTag, String styleResult) {
        // Returns the parsed document with span styles changed in place; callers keep this
        // document in mDocument instead of turning it back into a string.
        Document doc = Jsoup.parse(content);
        Elements eleSpan = doc.select(SPAN);
        if (eleSpan != null && eleSpan.size() > 0) {
            for (int i = eleSpan.size() - 1; i >= 0; i--) {
                formatSpanElement(eleSpan.get(i), styleTag, styleResult);
            }
        }
        return doc;
    }

    /**
     * 针对于一些span的行内样式的处理.
     * 如果已有style样式,则把需要增加的样式追加到原有样式后面
     *
     * @param span       span标签
     * @param styleTag   style的标识
     * @param styleValue 需要增加的样式
     */
    protected void formatSpanElement(Element span, String styleTag, String styleValue) {
        // attr gives an empty string for a span with no style, which skips the branch, so that
        // span receives styleValue alone.
        String styleOld = span.attr(styleTag);
        if (!QTQuestionFormatUtils.isStrEmpty(styleOld)) {
            // Existing styles are checked before appending, so a span carrying text-align throws
            // instead of being restyled.
            verifySpanStyleTextAlign(styleOld);
            // Example: old style color:red; plus appended font-size:16px; gives
            // color:red;font-size:16px;, because no separator is inserted between the two.
            styleValue = styleOld.concat(styleValue);
        }
        processSpanElement(span, styleTag, styleValue);
    }

    /**
     * Overridable hook that writes the final value; by default it replaces the attribute with
     * styleValue.
     */
    protected void processSpanElement(Element span, String styleTag, String styleValue) {
        span.attr(styleTag, styleValue);
    }


    /**
     * 1.答案列表非空<br>
     * 2.检测每一个答案的输入方式<br>
     * 3.检测每一个答案的内容<br>
     */
    protected void verifyAnswerFileList(IQTQuestionContent questionContent) {
        // Unlike the validator path, the accepted input types here are the fixed values 1, 2, 3, 5
        // and 6 instead of QTQuestionCons.InputType, and there is no score check.
        List<? extends IQTQuestionAnswer> answerFileList = questionContent.getAnswerFileList();

        // 1.
        if (QTQuestionFormatUtils.isListEmpty(answerFileList)) {
            throw new IllegalArgumentException("正确答案列表字段封装有误,answerFileList不能为空!!!");
        }

        for (IQTQuestionAnswer questionAnswer : answerFileList) {

            // 2.验证正确答案输入内容方式字段inputType
            int inputType = questionAnswer.getInputType();
            switch (inputType) {
                case 6:
                case 1:
                case 3:
                case 2:
                case 5:
                    //客观填空题不支持输入方式3
                    if (questionContent.getQuestionSystemType() == 4 && inputType == 3) {
                        // So for system type 4 only input types 1, 2, 5 and 6 get past this point.
                        throw new IllegalArgumentException("客观填空题小空输入方式字段inputType封装有误!!!");
                    }

                    //字词听写题的输入方式只能为INPUT_CHINESE_CHARACTER(6)
                    if (questionContent.getQuestionSystemType() == 23 &&
                            inputType != 6) {
                        // For system type 23, input types 1, 2, 3 and 5 pass the case labels but
                        // are rejected here, leaving 6 as the only accepted value.
                        throw new IllegalArgumentException("字词听写题输入方式封装有误!输入方式只能为INPUT_CHINESE_CHARACTER!!!");
                    }

                    // 3.检测正确答案内容字段:answerContent
                    String answerContent = questionAnswer.getAnswerContent();
                    // Null or empty content fails; content made only of whitespace passes.
                    if (QTQuestionFormatUtils.isStrEmpty(answerContent)) {
                        throw new IllegalArgumentException("正确答案内容字段封装有误,answerContent不能为空!!!");
                    }

                    //验证style不能带有text-align属性
                    verifySpanStyle(answerContent);

                    break;
                default:
                    // Input types such as 0 or 4 fail here for every system type.
                    throw new IllegalArgumentException("正确答案输入方式字段inputType封装有误!!!");
            }

        }// end for

    }

    /**
     * 根据正则获取start和end 用于点译字段的处理
     *
     * @param content 含有点译的字段
     * @param pattern 点译标签的正则
     * @return 开始和结束位置的位置记录
     */
    public static QTMatchResult getMatchIndex(String content, Pattern pattern) {
        // Only the first match is recorded; start and end stay 0 when the content is empty, the
        // pattern is null or nothing matches.
        QTMatchResult m = new QTMatchResult();
        if (!QTQuestionFormatUtils.isStrEmpty(content) && pattern != null) {
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                m.setStart(matcher.start());
                m.setEnd(matcher.end());
            }
        }
        return m;

    }

    /********************************* 点译处理 ********************************/

    protected String formatClickTranslate(String content) {
        // Both searches scan the remaining text from its beginning, so an end tag that comes
        // before the first start tag stops the loop and leaves the rest of the text as it is.
        QTMatchResult matchStart = getMatchIndex(content, PATTERN_CLICK_TRANSLATE_START);
        QTMatchResult matchEnd = getMatchIndex(content, PATTERN_CLICK_TRANSLATE_END);
        StringBuilder contentBuilder = new StringBuilder();

        // end > start holds only when a start tag was found, since no match leaves both at 0, and
        // the second test needs the first end tag to come after it. Trace for
        // a<translate>x$$y</translate>b: the start tag spans 1..12 and the end tag 16..28. The
        // text a is kept, x$$y passes the separator check, and the remaining text becomes b. No
        // further tags match, so the result is ab.
        while (matchStart.getEnd() > matchStart.getStart() && matchEnd.getStart() > matchStart.getStart()) {
            //先拼接前面
            contentBuilder.append(content.substring(0, matchStart.getStart()));

            //需要对处理的部分
            String translate = content.substring(matchStart.getEnd(), matchEnd.getStart());
            // An empty block between the tags is allowed, and a non-empty block needs $$: x$$y
            // passes, while xy throws.
            if (!QTQuestionFormatUtils.isStrEmpty(translate) && translate.indexOf(CLICK_TRANSLATE_SEPARATOR) == -1) {
                throw new IllegalArgumentException("点译题目标签内容封装有误!!! <translate>标签内缺少$$分隔符!!!");
            }


            //获取需要处理标签之外的文本内容
            content = content.substring(matchEnd.getEnd());

            // Offsets are recomputed on the shortened text, so each pass removes one start/end
            // pair.
            matchStart = getMatchIndex(content, PATTERN_CLICK_TRANSLATE_START);
            matchEnd = getMatchIndex(content, PATTERN_CLICK_TRANSLATE_END);
        }
        // The text after the last removed block, or the whole text when no block matched, is
        // appended unchanged.
        return contentBuilder.append(content).toString();
    }


    /**
     * Holds the start and end offsets of one match; both default to 0, which formatClickTranslate
     * treats as no match.
     */
    public static class QTMatchResult {
        /**
         * 开始位置
         */
        private int start;
        /**
         * 结束位置
         */
        private int end;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    /**
     * 获取处理后的数据
     *
     * @return 处理后的题干内容
     */
    @Override
    public CharSequence getFormatStemContent() {
        // Set only by the legacy path in verifyQuestionContent, so it stays null on an instance
        // where that path has not run.
        return mStemContent;
    }

    /**
     * 获取追加到span标签style中的样式
     * @return 需要追加的样式
     */
    protected String getContentStyle() {
        // By default nothing is appended, so existing span styles keep their value and spans
        // without a style get an empty one.
        return "";
    }

    /**
     * 获取检测Html标签的处理实现
     * @return 检测Html标签的处理实现
     */
    protected XHBaseNodeVisitor initStemNodeVisitor() {
        // Null by default, which makes the validator fall back to its own default node visitor for
        // the stem.
        return null;
    }

}
