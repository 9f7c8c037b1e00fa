/*
 * Validates a question before use. The constructor rejects a question whose entity, content or
 * stem is missing. validate() then checks the answer list before it parses the stem HTML.
 * Subclasses supply the question type and may override the protected hooks for the stem, the input
 * types and the answer content. An optional node visitor, set through setNodeVisitor before
 * validate(), filters the stem's DOM tree, while answer HTML always gets a fresh default visitor.
 */
package com.synevia.format.base;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionAnswer;
import com.synevia.format.IQTQuestionContent;
import com.synevia.format.IQTQuestionEntity;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.impl.QTQuestionFormatUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 题型格式校验基类:每一种类型的题型都可以有自己独立的校验文件,实现各自不同细节的校验
 */
public abstract class XHQuestionValidateBase<Q extends IQTQuestion> {
    /**
     * Built once, when the class loads, from the constants declared in QTQuestionCons.InputType;
     * verifyInputType accepts an input type only if it equals one of these values.
     */
    private static int[] sInputTypes = initStaticFields(QTQuestionCons.InputType.class);
    /**
     * 题型
     **/
    public final int QUESTION_TYPE;
    /**
     * 节点检查类
     **/
    private XHBaseNodeVisitor mBaseNodeVisitor;
    /**
     * 题目数据源
     **/
    protected Q mQuestion;

    /**
     * Reads every declared field of cls with getInt(null), so each field is expected to be a
     * static int; a field that can't be read that way is logged and keeps 0 in its slot. The
     * result is null only when cls is null.
     */
    public static int[] initStaticFields(Class<?> cls) {
        if (cls == null) return null;

        int[] fields = null;
        Field[] declaredFields = cls.getDeclaredFields();
        if (declaredFields != null) {
            fields = new int[declaredFields.length];

            for (int i = 0; i < declaredFields.length; i++) {
                try {
                    fields[i] = declaredFields[i].getInt(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return fields;
    }

    /**
     * @param questionType 题型
     * @param question     题目数据源
     */
    protected XHQuestionValidateBase(int questionType, Q question) {
        QUESTION_TYPE = questionType;
        // Each check throws on failure, so a constructed validator starts with a non-null entity,
        // a non-null content and a non-empty stem; the getters below rely on this and read the
        // chain again without null checks.
        Validate.notNull(question, "question不能为NULL!!!");
        IQTQuestionEntity entity = question.getQTQuestionEntity();
        Validate.notNull(entity, "题干内容字段,mQTQuestionEntity不能为NULL!!!");
        IQTQuestionContent questionContent = entity.getQuestionContent();
        Validate.notNull(questionContent, "题目内容字段封装有误,questionContent不能为NULL!!!");
        Validate.notEmpty(questionContent.getStemContent(), "题干内容字段封装有误,stemContent不能为NULL!!!");
        mQuestion = question;
    }

    /**
     * @param visitor 专用于Html标签的处理具体实现
     */
    public XHQuestionValidateBase setNodeVisitor(XHBaseNodeVisitor visitor) {
        mBaseNodeVisitor = visitor;
        // Returns this so the call can be chained into validate(); a null visitor is allowed and
        // is replaced by the default in validateStemContent.
        return this;
    }

    /**
     * 题型校验基类提供的统一校验方法,供调用
     * 注意:如果题型暂未支持基类提供的校验方案,就应该继承当前类添加独自的特殊校验方案型题型即可
     */
    public void validate() {
        //1.检测正确答案信息
        verifyAnswerFileList();

        //2.检测题干信息
        validateStemContent();
    }

    /**
     * @return 获取题干信息
     */
    protected String getStemContent() {
        return mQuestion.getQTQuestionEntity().getQuestionContent().getStemContent();
    }

    /**
     * @return 获取答案集合
     */
    protected List<? extends IQTQuestionAnswer> getAnswerFileList() {
        return mQuestion.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
    }

    /**
     * 检测题干信息
     */
    protected void validateStemContent() {
        // Created lazily and then kept, so a later validate() call on the same instance reuses the
        // same visitor.
        if (mBaseNodeVisitor == null) mBaseNodeVisitor = new XHBaseNodeVisitor();
        // The stem is parsed as a body fragment, and the whole body tree, body element included,
        // goes through the visitor's filter.
        initBodyElement(getStemContent()).filter(mBaseNodeVisitor);
    }

    /**
     * 1.答案列表非空<br>
     * 2.检测每一个答案的输入方式<br>
     * 3.打分样式下,分数必须大于0<br>
     * 4.检测每一个答案的内容<br>
     */
    private void verifyAnswerFileList() {
        // Answers are checked before the stem, so an answer error ends validate() before any stem
        // HTML is parsed.
        List<? extends IQTQuestionAnswer> answerFileList = getAnswerFileList();

        // 1.
        if (QTQuestionFormatUtils.isListEmpty(answerFileList)) {
            throw new IllegalArgumentException("正确答案列表字段封装有误,answerFileList不能为空!!!");
        }

        // For each answer, in list order, the input type is checked first, then the score (only in
        // score style), then the content; the first failure throws and the later answers are not
        // examined.
        for (IQTQuestionAnswer questionAnswer : answerFileList) {

            // 2.验证正确答案输入内容方式字段inputType
            verifyInputType(questionAnswer.getInputType());

            // 3.打分样式下，检验每个输入框的标准分数是否小于等于0
            if (mQuestion.isScoreStyle() && questionAnswer.getScore() <= 0) {
                // Example: in score style an answer with score 0 or a negative score fails here,
                // while a score of 1 passes.
                throw new IllegalArgumentException("打分样式下,正确答案中标准分数封装有误;分数必须大于0!!!");
            }

            // 4.检测正确答案内容字段
            verifyQuestionAnswer(questionAnswer);
        }
    }

    /**
     * 验证正确答案输入内容方式字段inputType
     */
    protected void verifyInputType(int inputType) {
        // Linear scan of sInputTypes; a subclass can override this hook to narrow or widen the
        // accepted set.
        if (!containsTarget(inputType, sInputTypes))
            throw new IllegalArgumentException("正确答案输入方式字段inputType封装有误!!!");
    }

    /**
     * 判断一个数值target是否属于一个数组values
     *
     * @param target 目标数值
     * @param values 比对数组
     * @return true目标数值属于这个数组
     */
    private boolean containsTarget(int target, int[] values) {
        // A null array accepts nothing, so every input type is rejected.
        if (values == null) return false;

        for (int value : values) {
            if (target == value) return true;
        }

        return false;
    }

    /**
     * 检测正确答案内容字段
     */
    protected void verifyQuestionAnswer(IQTQuestionAnswer questionAnswer) {
        String answerContent = questionAnswer.getAnswerContent();
        // Rejects null or empty content before any parsing; content made only of whitespace passes
        // this check.
        Validate.notEmpty(answerContent, "正确答案内容字段封装有误,answerContent不能为空!!!");

        //Html校验:避免Html语法错误,导致客户端异常
        initBodyElement(answerContent).filter(new XHBaseNodeVisitor());
    }

    /**
     * 将html字符串封装成dom树模式body的根节点
     */
    private static Element initBodyElement(String html) {
        // parseBodyFragment wraps the fragment in a generated html/head/body skeleton, so the body
        // returned below holds the parsed fragment nodes.
        Document document = Jsoup.parseBodyFragment(html);
        //标签的换行:false为不换行(html文本内容会被严格按照输入的格式展示)
        document.outputSettings().prettyPrint(false);
        // Turning pretty printing off affects only later serialization of this document; the tree
        // handed to the visitor is the same either way.
        return document.body();
    }

}
