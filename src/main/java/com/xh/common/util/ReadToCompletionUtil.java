/*
 * Merges a parent question of system type 7 with its sub-questions of type 3 or 4 into one
 * question. The parent's answers are replaced by all sub-question answers, renumbered in order.
 * Its stem becomes the parent stem followed by each sub-question stem wrapped as a numbered HTML
 * paragraph. The two change overloads do the same work: one reaches the content through
 * QTQuestion's entity and the other takes QTQuestionContent directly, and both call
 * appendQuestionNumberOfHtmlP for numbering. The input is modified in place and returned, or
 * returned early with an error logged when it is null, empty or of the wrong type.
 */
package com.xh.common.util;

import android.text.TextUtils;

import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.storageclient.ExamBookManager;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读理解 与 完形填空题目合并
 */

public class ReadToCompletionUtil {

    private static String TAG = "ReadToCompletionUtil";

    /**
     * Needs the sub-questions in display order, since both answer indices and stem numbers follow
     * the list order. An exception while reading a type is printed and that check is passed over,
     * so merging goes on.
     */
    public static QTQuestion change(QTQuestion question, List<QTQuestion> picks, boolean isEncryption) {
        if (question == null) {
            XHLog.e(TAG, "题目为空");
            return question;
        }
        if (picks == null || picks.size() == 0) {
            XHLog.e(TAG, "小题为空");
            return question;
        }
        //题目类型合法性 01
        try {
            if (7 != question.getQTQuestionEntity().getQuestionContent().getQuestionSystemType()) {
                XHLog.e(TAG, "题目类型错误");
                return question;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //题目类型合法性 02
        for (QTQuestion pick : picks) {
            try {
                int pickType = pick.getQTQuestionEntity().getQuestionContent().getQuestionSystemType();
                if (3 != pickType && 4 != pickType) {
                    XHLog.e(TAG, "小题题目类型错误");
                    return question;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //题目类型取第一道小题的类型
        question.getQTQuestionEntity().getQuestionContent()
                .setQuestionSystemType(picks.get(0).getQTQuestionEntity().getQuestionContent()
                        .getQuestionSystemType());

        // The parent's own list object is reused and cleared, so its previous answers are dropped.
        // A null list is replaced by a new one, which only reaches the content through the setter
        // at the end.
        List<QTQuestionAnswer> answerFileList = question.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
        if (answerFileList == null) {
            answerFileList = new ArrayList<>();
        }
        answerFileList.clear();
        //计算小题 答案顺序
        StringBuilder stemContent = new StringBuilder();
        String stem = question.getQTQuestionEntity().getQuestionContent().getStemContent();
        // When isEncryption is set, the parent stem and every sub-question stem go through
        // ExamBookManager.decrypt. The merged stem is stored as returned, with no re-encryption.
        if (isEncryption) {
            stem = ExamBookManager.decrypt(stem);
        }
        stemContent.append(stem);
        // Counts every sub-question, including ones skipped for having no answers, so numbering
        // can jump: with three picks where the second has none, the stem gets paragraphs numbered
        // 1 and 3.
        int i = 1;
        for (QTQuestion pick : picks) {
            //题目类型合法性 02
            try {
                if (3 == pick.getQTQuestionEntity().getQuestionContent().getQuestionSystemType()
                        || 4 == pick.getQTQuestionEntity().getQuestionContent().getQuestionSystemType()) {
                } else {
                    XHLog.e(TAG, "小题题目类型错误");
                    return question;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<QTQuestionAnswer> answerFileListPick = pick.getQTQuestionEntity().getQuestionContent().getAnswerFileList();
            if (answerFileListPick == null || answerFileListPick.size() == 0) {
            } else {
                for (QTQuestionAnswer qtQuestionAnswer : answerFileListPick) {
                    // The index is taken before add, giving one running sequence across picks: two
                    // answers in the first pick become 0 and 1, and three in the next become 2, 3
                    // and 4.
                    qtQuestionAnswer.setIndex(answerFileList.size());
                    answerFileList.add(qtQuestionAnswer);
                }
                String pickStem = pick.getQTQuestionEntity().getQuestionContent().getStemContent();
                if (isEncryption) {
                    pickStem = ExamBookManager.decrypt(pickStem);
                }
                stemContent.append(appendQuestionNumberOfHtmlP(pickStem, i));
            }
            i++;
        }
        question.getQTQuestionEntity().getQuestionContent().setAnswerFileList(answerFileList);
        question.getQTQuestionEntity().getQuestionContent().setStemContent(stemContent.toString());
        return question;
    }

    //给小题题干的 <p> 段落加题目编号
    private static String appendQuestionNumberOfHtmlP(String pickStemContent, int i) {
        String str = "<p>";
        // A stem whose trimmed text opens with <p> keeps its own closing tag. The first <p> is cut
        // and the number is inserted after a new one, so <p>Pick</p> with i 2 gives <p>2.
        // Pick</p>. Any other stem is wrapped, so Pick gives the same result. A null stem throws
        // here.
        if (pickStemContent.trim().startsWith("<p>")) {
            str = str + i + ". " + TextUtils.substring(pickStemContent, pickStemContent.indexOf(str) + str.length(), pickStemContent.length());
        } else {
            str = str + i + ". " + pickStemContent + "</p>";
        }
        return str;
    }

    /**
     * Same merge as the QTQuestion overload, applied straight to the contents: answers are
     * renumbered from 0 across contentsPick in order, and stems are decrypted when isEncryption is
     * set and numbered from 1 per pick.
     */
    public static QTQuestionContent change(QTQuestionContent content, List<QTQuestionContent>  contentsPick, boolean isEncryption) {
        if (content == null) {
            XHLog.e(TAG, "题目为空");
            return content;
        }
        if (contentsPick == null || contentsPick.size() == 0) {
            XHLog.e(TAG, "小题为空");
            return content;
        }
        //题目类型合法性 01
        try {
            if (7 != content.getQuestionSystemType()) {
                XHLog.e(TAG, "题目类型错误");
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //题目类型合法性 02
        for (QTQuestionContent contentPick : contentsPick) {
            try {
                int pickType = contentPick.getQuestionSystemType();
                if (3 != pickType && 4 != pickType) {
                    XHLog.e(TAG, "小题题目类型错误");
                    return content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //题目类型取第一道小题的类型
        content.setQuestionSystemType(contentsPick.get(0).getQuestionSystemType());

        List<QTQuestionAnswer> answerFileList = content.getAnswerFileList();
        if (answerFileList == null) {
            answerFileList = new ArrayList<>();
        }
        answerFileList.clear();
        //计算小题 答案顺序
        StringBuilder stemContent = new StringBuilder();
        String stem = content.getStemContent();
        if (isEncryption) {
            stem = ExamBookManager.decrypt(stem);
        }
        stemContent.append(stem);
        int i = 1;
        for (QTQuestionContent contentPick : contentsPick) {
            //题目类型合法性 02
            try {
                if (3 == contentPick.getQuestionSystemType()
                        || 4 == contentPick.getQuestionSystemType()) {
                } else {
                    XHLog.e(TAG, "小题题目类型错误");
                    return content;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<QTQuestionAnswer> answerFileListPick = contentPick.getAnswerFileList();
            if (answerFileListPick == null || answerFileListPick.size() == 0) {
            } else {
                for (QTQuestionAnswer qtQuestionAnswer : answerFileListPick) {
                    // Each answer object goes by reference into the parent's list, so its changed
                    // index is also seen through the sub-question's content.
                    qtQuestionAnswer.setIndex(answerFileList.size());
                    answerFileList.add(qtQuestionAnswer);
                }
                String pickStem = contentPick.getStemContent();
                if (isEncryption) {
                    pickStem = ExamBookManager.decrypt(pickStem);
                }
                stemContent.append(appendQuestionNumberOfHtmlP(pickStem, i));
            }
            i++;
        }
        content.setAnswerFileList(answerFileList);
        content.setStemContent(stemContent.toString());
        return content;
    }
}
