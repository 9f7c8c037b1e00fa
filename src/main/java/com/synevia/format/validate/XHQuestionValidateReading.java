/*
 * Validates reading questions by checking the stem's translate tags and then the stem itself,
 * leaving the answer list unchecked. Each translate element with non-empty inner HTML must contain
 * the separator; otherwise IllegalArgumentException stops validation before the stem check runs.
 */
package com.synevia.format.validate;

import com.synevia.format.IQTQuestion;
import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHQuestionValidateBase;
import com.synevia.format.impl.QTQuestionFormatBase;
import com.synevia.format.impl.QTQuestionFormatUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * <b>阅读还原题</b>:系统题型为7,不检测正确答案列表;
 * 题干中每一个非空的&lt;translate&gt;点译标签内必须有$$分隔符
 */
public class XHQuestionValidateReading<Q extends IQTQuestion> extends XHQuestionValidateBase<Q> {

    /**
     * 点译标签
     */
    private static final String TAG_TRANSLATE = "translate";

    public XHQuestionValidateReading(Q question) {
        super(QTQuestionCons.QuestionType.SUBJECT_READING, question);
    }

    /**
     * The tag check comes first, so a stem that fails both checks reports the missing separator.
     */
    @Override
    public void validate() {
        //1.检测点译标签
        verifyClickTranslate(getStemContent());

        //2.检测题干信息
        validateStemContent();
    }

    /**
     * 点译标签内容非空时必须包含$$分隔符(与QTQuestionFormatBase.formatClickTranslate相同)
     */
    private void verifyClickTranslate(String stemContent) {
        // Parsing as a body fragment wraps loose stem HTML in a body, so select finds translate
        // tags at any depth.
        Document document = Jsoup.parseBodyFragment(stemContent);
        //不换行,保留标签内的原始内容
        document.outputSettings().prettyPrint(false);
        for (Element translate : document.body().select(TAG_TRANSLATE)) {
            // html() gives the inner markup, so a separator inside nested child tags still counts;
            // with pretty printing off, that markup is not reindented.
            String content = translate.html();
            if (!QTQuestionFormatUtils.isStrEmpty(content)
                    && !content.contains(QTQuestionFormatBase.CLICK_TRANSLATE_SEPARATOR)) {
                throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.CLICK_TRANSLATE_TAG_LOST_$$);
            }
        }
    }
}
