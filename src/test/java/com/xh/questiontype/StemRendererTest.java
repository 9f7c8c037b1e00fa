/*
 * Renders question stems through JsoupBuilderUtils.fromQTQuestionBuilder and checks the resulting
 * spans. These are sub, superscript and bold styles, the inline image, and one input span per
 * answer tag prefilled from stored replies. A LaTeX answer must show as one placeholder character
 * backed by a formula bitmap. The package-visible answer and question helpers build the bean chain
 * question, entity, content, with an empty result array to fill by blank index.
 */
package com.xh.questiontype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.core.span.XHStemDefImageSpan;
import com.xh.questiontype.core.span.XHTextInputLatexSpan;
import com.xh.questiontype.utils.JsoupBuilderUtils;
import com.xh.questiontype.utils.QTLatexUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Stem HTML becomes styled text with its blanks, replies, images and formulas as spans. */
@RunWith(RobolectricTestRunner.class)
public class StemRendererTest {

    /**
     * A data URI; the test only compares it as a string with the image span's url.
     */
    private static final String IMG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElE"
            + "QVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg==";
    /**
     * Two answer tags yield two input spans, with the image between them. The text before the
     * first blank exercises sub, sup and bold.
     */
    private static final String STEM = "<p>H<sub>2</sub>O 与 x<sup>2</sup>, <b>粗体</b><answer></answer>"
            + "<img src=\"" + IMG + "\"/>第二空<answer></answer></p>";

    @Test
    public void doingStemHasStylesImageAndInputBlanks() {
        QTQuestion question = question(4, 1, STEM, answer(2, "H2O"), answer(2, "x2"));
        // A stored reply at index 0 prefills the first blank; index 1 has none, so the second
        // blank renders empty.
        question.getQTQuestionEntity().getResultDataSparse().put(0, reply("H2O"));
        Spanned text = JsoupBuilderUtils.fromQTQuestionBuilder(question, Color.BLACK);

        String plain = text.toString();
        // Tags vanish and only their text remains, so H<sub>2</sub>O reads H2O. The space after
        // the bold word is not in the HTML, so it comes from the renderer before the first blank.
        assertTrue(plain, plain.startsWith("H2O 与 x2, 粗体 "));
        assertEquals("2", covered(text, text.getSpans(0, text.length(), SubscriptSpan.class)[0]));
        assertEquals("2", covered(text, text.getSpans(0, text.length(), SuperscriptSpan.class)[0]));
        assertEquals("粗体", covered(text, text.getSpans(0, text.length(), StyleSpan.class)[0]));
        // the stem image, among the blanks' index badges (which have no url)
        String urls = "";
        // Blanks' index badges are image spans with a null url, so joining only non-null urls
        // leaves exactly the stem image's url.
        for (XHStemDefImageSpan image : text.getSpans(0, text.length(), XHStemDefImageSpan.class)) {
            urls += image.getUrl() == null ? "" : image.getUrl();
        }
        assertEquals(IMG, urls);
        XHTextInputLatexSpan[] blanks = text.getSpans(0, text.length(), XHTextInputLatexSpan.class);
        assertEquals(2, blanks.length);
        assertEquals("H2O", blanks[0].getText());
        assertEquals("", blanks[1].getText());

        // typing goes to the blank that has the focus
        XHTextEditView view = new XHTextEditView(RuntimeEnvironment.getApplication());
        // Gives the second blank the focus; -1 and 0 are passed as given.
        view.setFocus(blanks[1], -1, 0);
        // commitText on the view's input connection must write into the focused span rather than
        // the view's own text.
        view.onCreateInputConnection(new EditorInfo()).commitText("x2", 1);
        assertEquals("x2", blanks[1].getText());
    }

    @Test
    public void latexAnswerBecomesAFormulaImage() {
        QTQuestionAnswer latex = answer(2, "\\frac{1}{2}");
        // With content type 7 and showAnswer on, the blank's span holds the LaTeX source and
        // covers a single character.
        latex.setAnswerContentType(7);
        QTQuestion question = question(3, 6, "<p>一半写作<answer></answer></p>", latex);
        question.setShowAnswer(true);
        Spanned text = JsoupBuilderUtils.fromQTQuestionBuilder(question, Color.BLACK);

        XHTextInputLatexSpan formula = text.getSpans(0, text.length(), XHTextInputLatexSpan.class)[0];
        assertEquals("\\frac{1}{2}", formula.getText());
        // U+FFFC is the object replacement character, the one placeholder the formula span covers.
        assertEquals("\ufffc", covered(text, formula));
        assertTrue(QTLatexUtils.getAnswerLatexBitmap(latex, 20).getWidth() > 0);
        // latexEquals must treat a capitalised command with extra spaces as equal to the original.
        assertTrue(QTLatexUtils.latexEquals("\\frac{1}{2}", " \\FRAC {1}{2}"));
    }

    /**
     * Returns the text between a span's start and end, to check what a style covers.
     */
    private static String covered(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    private static QTResultEntity reply(String stuReply) {
        QTResultEntity result = new QTResultEntity();
        result.setStuReply(stuReply);
        return result;
    }

    static QTQuestionAnswer answer(int inputType, String content) {
        QTQuestionAnswer answer = new QTQuestionAnswer();
        answer.setInputType(inputType);
        answer.setAnswerContent(content);
        return answer;
    }

    /**
     * Wires content into entity into question, with an empty result array so a test can put
     * replies by blank index before rendering.
     */
    static QTQuestion question(int systemType, int sceneType, String stem, QTQuestionAnswer... answers) {
        QTQuestionContent content = new QTQuestionContent();
        content.setQuestionSystemType(systemType);
        content.setStemContent(stem);
        content.setAnswerFileList(Arrays.asList(answers));
        QTQuestionEntity entity = new QTQuestionEntity();
        entity.setQuestionContent(content);
        entity.setResultDataSparse(new SparseArray<QTResultEntity>());
        QTQuestion question = new QTQuestion();
        question.setSceneType(sceneType);
        question.setQTQuestionEntity(entity);
        return question;
    }
}
