/*
 * Builds minimal questions with question() and answer() and checks that QTQuestionFormatUtils
 * accepts well-formed ones. For each kind of malformed stem, answer, input type or system type, it
 * must throw IllegalArgumentException carrying the expected FormatExceptionInfo message. refused()
 * wraps assertThrows, so the exact message has to match and not just the exception class.
 */
package com.synevia.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.synevia.format.QTQuestionCons.FormatExceptionInfo;
import com.synevia.format.impl.QTQuestionFormatUtils;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * QTQuestionFormatUtils.formatQuestion / validateHtml accept a well-formed question of each
 * validated type and refuse a malformed one with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class QTQuestionValidateTest {

    /**
     * A stem every validated type accepts: one blank answer tag and a span styled only by a color.
     */
    private static final String STEM = "<p>1+1=<answer></answer> <span style=\"color:red;\">x</span></p>";
    /**
     * The same shape, but the span's style carries text-align, which validation refuses.
     */
    private static final String BAD_SPAN = "<p><span style=\"text-align:center;\">x</span></p>";

    @Test
    public void eachValidatedTypePasses() throws Exception {
        // These types all pass with input type 2 and an HTML answer; type 23 needs input type 6,
        // type 7 needs translate tags, and type 9 needs no answers.
        for (int type : new int[]{1, 2, 3, 4, 5, 6, 10, 21, 22}) {
            QTQuestionFormatUtils.formatQuestion(question(type, STEM, answer(2, "<b>2</b>")));
        }
        QTQuestionFormatUtils.formatQuestion(question(23, STEM, answer(6, "字")));
        // An empty translate tag passes, while a non-empty one must contain the $$ separator.
        QTQuestionFormatUtils.formatQuestion(question(7, "<p><translate>apple$$苹果</translate><translate></translate></p>"));
        QTQuestionFormatUtils.formatQuestion(question(9, STEM));
        QTQuestionFormatUtils.validateHtml(STEM);
    }

    @Test
    public void badHtmlIsRefused() {
        // The text-align rule holds wherever HTML appears: passed bare, in a stem, in an answer's
        // content, and for type 9, which has no answers.
        refused(FormatExceptionInfo.SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN, () -> QTQuestionFormatUtils.validateHtml(BAD_SPAN));
        refused(FormatExceptionInfo.SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN, format(question(5, BAD_SPAN, answer(3, "a"))));
        refused(FormatExceptionInfo.SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN, format(question(3, STEM, answer(2, BAD_SPAN))));
        refused(FormatExceptionInfo.SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN, format(question(9, BAD_SPAN)));
    }

    @Test
    public void inputTypeMustFitTheType() {
        // The error constant depends on the type: type 4 with input 3, type 23 with input 2, and
        // type 1 with input 4 each fail with a different message.
        refused(FormatExceptionInfo.SUBJECT_COMPLETION_OBJ_INPUT_TYPE_ERROR, format(question(4, STEM, answer(3, "a"))));
        refused(FormatExceptionInfo.SUBJECT_WORD_LISTENING_SPELL_INPUT_TYPE_ERROR, format(question(23, STEM, answer(2, "字"))));
        refused(FormatExceptionInfo.QUESTION_ANSWER_INPUT_TYPE_ERROR, format(question(1, STEM, answer(4, "A"))));
    }

    @Test
    public void readingTranslateNeedsSeparator() {
        refused(FormatExceptionInfo.CLICK_TRANSLATE_TAG_LOST_$$, format(question(7, "<p><translate>apple 苹果</translate></p>")));
    }

    @Test
    public void missingPartsAndUnknownTypeAreRefused() {
        // Type 1 fails on its empty answer list, empty answer content and an empty stem fail
        // separately, and type 8 fails as an unknown system type.
        refused(FormatExceptionInfo.QUESTION_ANSWER_LIST_CAN_NOT_NULL, format(question(1, STEM)));
        refused(FormatExceptionInfo.QUESTION_ANSWER_CONTENT_CAN_NOT_NULL, format(question(21, STEM, answer(5, ""))));
        refused(FormatExceptionInfo.QUESTION_STEM_CAN_NOT_NULL, format(question(2, "", answer(2, "T"))));
        refused(FormatExceptionInfo.QUESTION_SYSTEM_TYPE_ERROR, format(question(8, STEM, answer(2, "a"))));
    }

    private static void refused(String message, ThrowingRunnable runnable) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, runnable).getMessage());
    }

    /**
     * Defers formatQuestion so that assertThrows sees the exception and the caller does not.
     */
    private static ThrowingRunnable format(QTQuestion question) {
        return () -> QTQuestionFormatUtils.formatQuestion(question);
    }

    private static QTQuestion question(int systemType, String stem, QTQuestionAnswer... answers) {
        QTQuestionContent content = new QTQuestionContent();
        content.setQuestionSystemType(systemType);
        content.setStemContent(stem);
        // Wraps the varargs in a new ArrayList, so zero answers give an empty list rather than
        // null.
        content.setAnswerFileList(new ArrayList<>(Arrays.asList(answers)));
        QTQuestionEntity entity = new QTQuestionEntity();
        entity.setQuestionContent(content);
        QTQuestion question = new QTQuestion();
        question.setQTQuestionEntity(entity);
        return question;
    }

    private static QTQuestionAnswer answer(int inputType, String content) {
        QTQuestionAnswer answer = new QTQuestionAnswer();
        answer.setInputType(inputType);
        answer.setAnswerContent(content);
        return answer;
    }
}
