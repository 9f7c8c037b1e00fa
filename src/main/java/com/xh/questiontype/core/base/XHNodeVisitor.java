/*
 * Builds the rich-text stem from parsed HTML. jsoup calls head and tail for each node: text is
 * collapsed and colored, known tags go to their XHTagHandler, inline styles are applied when their
 * element closes, and each answer and translate element is replaced by scene-specific spans, one
 * answer index per answer element. Blanks are drawn from the question's scene type and its result
 * and statistics data. When the root's tail runs, onWalkFinished adds the choice answer or section
 * result and hands the builder to the target view. Index and result buttons are kept so
 * onLoadRecIndexBtn and onLoadProofreadResult can redraw them afterwards.
 */
package com.xh.questiontype.core.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.synevia.format.QTQuestionCons;
import com.synevia.format.base.XHBaseNodeVisitor;
import com.synevia.format.impl.QTQuestionFormatBase;
import com.xh.questiontype.R;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionAnswer;
import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.bean.QTStatisticsEntity;
import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.core.IStemSpanClickListener;
import com.xh.questiontype.core.ImgAsyncCallback;
import com.xh.questiontype.core.span.XHStemDefImageSpan;
import com.xh.questiontype.core.span.XHStuReplySpan;
import com.xh.questiontype.core.span.XHSubSectionSpan;
import com.xh.questiontype.core.span.XHTextInputLatexSpan;
import com.xh.questiontype.core.tag.TagA;
import com.xh.questiontype.core.tag.TagB;
import com.xh.questiontype.core.tag.TagBig;
import com.xh.questiontype.core.tag.TagBr;
import com.xh.questiontype.core.tag.TagDfn;
import com.xh.questiontype.core.tag.TagDiv;
import com.xh.questiontype.core.tag.TagEm;
import com.xh.questiontype.core.tag.TagH;
import com.xh.questiontype.core.tag.TagI;
import com.xh.questiontype.core.tag.TagImg;
import com.xh.questiontype.core.tag.TagP;
import com.xh.questiontype.core.tag.TagSub;
import com.xh.questiontype.core.tag.TagSup;
import com.xh.questiontype.core.tag.TagTt;
import com.xh.questiontype.core.tag.TagU;
import com.xh.questiontype.core.xhtag.XHTagP;
import com.xh.questiontype.holder.SectionClickHolder;
import com.xh.questiontype.utils.BitmapUtils;
import com.xh.questiontype.utils.QTLatexUtils;
import com.xh.questiontype.utils.QTNbspUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * 题干富文本化: 遍历题干Html, 每个标签交给对应的 XHTagHandler, 每个 &lt;answer&gt; 按题目所在场景
 * 画成小空(学生作答、输入框、公式、序号与批改按钮、分段符), 每个 &lt;translate&gt; 画成可点译的原句。
 * 场景的显示内容与 QTQuestionFormat.formatSceneHtml 的Html版本相同。
 * 遍历结束后有目标控件时把结果设置给它; 之后的点击通过 IStemSpanClickListener 回调。
 */
public class XHNodeVisitor extends XHBaseNodeVisitor {

    private static final String SPACE = QTNbspUtils.SPACE;

    /**
     * 对象替换字符, 图片与输入框的载体
     */
    private static final String OBJECT_CHAR = "\uFFFC";

    /**
     * Appended after every character of a section stem; each one carries an XHSubSectionSpan.
     */
    private static final String SECTION_DIVIDER = "┃";

    private static final String ANSWER = "answer";

    private static final String TRANSLATE = "translate";

    /**
     * 未设置监听时使用, 保证 getSpanClickListener 不为 null
     */
    private static final IStemSpanClickListener EMPTY_LISTENER = new IStemSpanClickListener() {
        @Override
        public void onDoingRecClick(int position) {
        }

        @Override
        public void onProofreadRecClick(int position) {
        }

        @Override
        public void onCorrectRecClick(int position) {
        }

        @Override
        public void onDoingJudgeClick(int position, String select) {
        }

        @Override
        public void onRecIndexClick(int position) {
        }

        @Override
        public void onTranslateClick(String path) {
        }

        @Override
        public void onStemDefImageClick(String path) {
        }

        @Override
        public void onSubSectionClick(XHSubSectionSpan sectionSpan) {
        }

        @Override
        public byte onProofreadResultClick(byte type, int recIndex) {
            return type;
        }

        @Override
        public void onImageLoadState(int status) {
        }
    };

    /**
     * The one output buffer of this walk; nested visitors for answer content build their own
     * buffer, which is appended here.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Filled by addTagHandler under getTagName, so a handler registered later under an equal name
     * replaces the earlier one.
     */
    private final Map<String, XHTagHandler> mTagHandlers = new HashMap<>();

    /**
     * 带 style 的标签: 起始位置, 结束时设置样式
     */
    private final Deque<StyleMark> mStyleMarks = new ArrayDeque<>();

    /**
     * 题干按钮(小空序号), key 为小空下标
     */
    private final SparseArray<RecIndex> mRecIndexes = new SparseArray<>();

    /**
     * 批改结果按钮, key 为小空下标
     */
    private final SparseArray<XHStemDefImageSpan> mProofreadResultSpans = new SparseArray<>();

    @ColorInt
    private final int mColor;

    /**
     * Replaces mCurrentColor once an element with a color style closes, so text after a colored
     * element uses this color.
     */
    @ColorInt
    private final int mRestoreColor;

    /**
     * Also the text size of input blanks when there is no question; 0 means no AbsoluteSizeSpan is
     * ever added.
     */
    private final int mTextHeight;

    /**
     * Passed on to nested answer visitors, so pictures inside answers share the width limit.
     */
    private final int mMaxWidth;

    /**
     * Color of plain text appended from now on: starts as color and, after the first colored
     * element closes, stays restoreColor.
     */
    @ColorInt
    private int mCurrentColor;

    /**
     * Null when built with the color-only constructors; then each answer becomes a plain gray
     * blank and no scene logic runs.
     */
    private QTQuestion mQuestion;

    private QTQuestionEntity mQuestionEntity;

    /**
     * 遍历开始时的答案列表(分段题记录分段位置后, 答案列表会去掉对错类答案)
     */
    private List<QTQuestionAnswer> mAnswers;

    /**
     * Read during the walk as the cursor callback of input blanks, so setTarget has to be called
     * before filtering starts.
     */
    private TextView mTarget;

    private IStemSpanClickListener mStemSpanClickListener;

    private boolean mIsPartOfParent;

    private ImgAsyncCallback mParentImgAsyncCallback;

    /**
     * 遍历的根节点, 其结束即遍历结束
     */
    private Node mRoot;

    /**
     * Counts answer elements seen so far; the Nth one maps to mAnswers.get(N) and to key N of the
     * result and statistics data.
     */
    private int mAnswerIndex;

    /**
     * 分段题: 题干文字, 分段位置为其中的下标
     */
    private boolean mIsSection;

    /**
     * True only while the section text has not been stored yet; then answers record their section
     * index and finishSection stores the text.
     */
    private boolean mIsRecordSection;

    /**
     * Plain characters of a section stem, without dividers; section positions are indices into
     * this text.
     */
    private final StringBuilder mSectionText = new StringBuilder();

    /**
     * Key of the next section result to match; it keeps advancing across text nodes of one walk.
     */
    private int mSectionDataIndex;

    /**
     * @param color 题干文字颜色
     */
    public XHNodeVisitor(@NonNull QTQuestion question, @ColorInt int color) {
        // Text size comes from the question and picture width is not limited.
        this(color, color, question.getTextSize(), -1);
        mQuestion = question;
        mQuestionEntity = question.getQTQuestionEntity();
        QTQuestionContent content = mQuestionEntity.getQuestionContent();
        mAnswers = content.getAnswerFileList();
        // Section stems draw characters with dividers instead of blanks, in every scene.
        mIsSection = content.getQuestionSystemType() == QTConstants.QuestionType.SUBJECT_SUBSECTION;
        // Once the section text is stored in the content, later walks keep the section indices
        // already set on the answers.
        mIsRecordSection = mIsSection && TextUtils.isEmpty(content.getSectionOriginContent());
    }

    public XHNodeVisitor(@ColorInt int color, @ColorInt int restoreColor, int textHeight) {
        this(color, restoreColor, textHeight, -1);
    }

    /**
     * @param color        文字颜色
     * @param restoreColor 带颜色样式的标签结束后, 之后文字的颜色
     * @param textHeight   文字大小(px), 没有目标控件时设置到结果上
     * @param maxWidth     图片最大显示宽度(dp), -1 不限制
     */
    public XHNodeVisitor(@ColorInt int color, @ColorInt int restoreColor, int textHeight, int maxWidth) {
        mColor = color;
        mRestoreColor = restoreColor;
        mCurrentColor = color;
        mTextHeight = textHeight;
        mMaxWidth = maxWidth;
        addTagHandler(new TagA());
        addTagHandler(new TagB());
        addTagHandler(new TagBig());
        addTagHandler(new TagBr());
        addTagHandler(new TagDfn());
        addTagHandler(new TagDiv());
        addTagHandler(new TagEm());
        // One handler per heading level, h1 to h6.
        for (int level = 1; level <= 6; level++) {
            addTagHandler(new TagH(level));
        }
        addTagHandler(new TagI());
        addTagHandler(new TagImg());
        addTagHandler(new TagP());
        addTagHandler(new TagSub());
        addTagHandler(new TagSup());
        addTagHandler(new TagTt());
        addTagHandler(new TagU());
        addTagHandler(new XHTagP());
    }

    private void addTagHandler(XHTagHandler handler) {
        handler.setNodeVisitor(this);
        mTagHandlers.put(handler.getTagName(), handler);
    }

    /*
    ------------设置与标签上下文-------
     */

    public void setTarget(TextView target) {
        mTarget = target;
    }

    public TextView getTarget() {
        return mTarget;
    }

    public void setStemSpanClickListener(IStemSpanClickListener stemSpanClickListener) {
        mStemSpanClickListener = stemSpanClickListener;
    }

    @NonNull
    public IStemSpanClickListener getSpanClickListener() {
        // Spans created during the walk call this at tap time, so a listener set after the walk
        // still receives their clicks.
        return mStemSpanClickListener != null ? mStemSpanClickListener : EMPTY_LISTENER;
    }

    public SpannableStringBuilder getSpannableBuilder() {
        return mBuilder;
    }

    /**
     * @param partOfParent 结果是另一段富文本的一部分: 图片加载计入父级的回调, 结束时不设置给目标控件
     */
    public void setPartOfParent(boolean partOfParent) {
        mIsPartOfParent = partOfParent;
    }

    public boolean isPartOfParent() {
        return mIsPartOfParent;
    }

    public void setParentImgAsyncCallback(ImgAsyncCallback parentImgAsyncCallback) {
        mParentImgAsyncCallback = parentImgAsyncCallback;
    }

    public ImgAsyncCallback getParentImgAsyncCallback() {
        return mParentImgAsyncCallback;
    }

    public QTQuestionContent getQuestionContent() {
        return mQuestionEntity == null ? null : mQuestionEntity.getQuestionContent();
    }

    public int getMaxShownWidthDp() {
        return mMaxWidth;
    }

    public float getImgScale() {
        // 1 when there is no question.
        return mQuestion == null ? 1f : mQuestion.getImgScale();
    }

    /*
    ------------遍历-------
     */

    @Override
    public FilterResult head(Node node, int depth) {
        super.head(node, depth);
        // The first node handed to head is the root, and tail on it ends the walk. mRoot is never
        // reset, so a nested filter(this) from appendTranslate does not end the walk when its
        // fragment closes.
        if (mRoot == null) {
            mRoot = node;
        }
        if (node instanceof TextNode) {
            // The raw text keeps all its whitespace; appendText collapses it.
            appendText(((TextNode) node).getWholeText());
            return FilterResult.CONTINUE;
        }
        if (!(node instanceof Element)) {
            return FilterResult.CONTINUE;
        }
        Element element = (Element) node;
        String name = element.normalName();
        // SKIP_ENTIRELY keeps jsoup from visiting the children and from calling tail, so these
        // elements get no tag handler and no style mark.
        if (ANSWER.equals(name)) {
            appendAnswer(element);
            return FilterResult.SKIP_ENTIRELY;
        }
        if (TRANSLATE.equals(name)) {
            appendTranslate(element);
            return FilterResult.SKIP_ENTIRELY;
        }
        XHTagHandler handler = mTagHandlers.get(name);
        if (handler != null) {
            handler.start(mBuilder, node);
        }
        // The mark is pushed after the handler's start, so its position is where the element's own
        // content begins.
        String style = element.attr("style");
        if (!TextUtils.isEmpty(style)) {
            mStyleMarks.push(new StyleMark(node, style, mBuilder.length()));
        }
        return FilterResult.CONTINUE;
    }

    @Override
    public FilterResult tail(Node node, int depth) {
        super.tail(node, depth);
        if (node instanceof Element) {
            // Marks are pushed in opening order and elements close in reverse, so the mark of a
            // styled element is on top when that element's tail runs.
            StyleMark mark = mStyleMarks.peek();
            if (mark != null && mark.node == node) {
                mStyleMarks.pop();
                // The style is applied before the handler's end, so its range stops before
                // anything the end handler appends.
                applyStyle(mark);
            }
            XHTagHandler handler = mTagHandlers.get(((Element) node).normalName());
            if (handler != null) {
                handler.end(mBuilder, node);
            }
        }
        if (node == mRoot) {
            onWalkFinished();
        }
        return FilterResult.CONTINUE;
    }

    /**
     * 连续的空白合为一个空格(不含 &amp;nbsp;), 行首与空格后不再加空格
     */
    private void appendText(String wholeText) {
        // Runs of spaces, tabs and line breaks become one SPACE; for example "a\n\t b" becomes
        // "a", SPACE, "b".
        String text = wholeText.replaceAll("[ \\t\\n\\r\\f]+", SPACE);
        int len = mBuilder.length();
        // A leading SPACE is dropped when the builder is empty or ends with a space or newline, so
        // lines do not start with a gap.
        if (text.startsWith(SPACE) && (len == 0 || mBuilder.charAt(len - 1) == ' ' || mBuilder.charAt(len - 1) == '\n')) {
            text = text.substring(1);
        }
        // Whitespace-only text at a line start adds nothing at all.
        if (text.isEmpty()) {
            return;
        }
        // Section stems take each character one at a time so a divider can follow it.
        if (mIsSection) {
            appendSectionText(text);
        } else {
            appendColored(text, mCurrentColor);
        }
    }

    private void appendColored(CharSequence text, @ColorInt int color) {
        int start = mBuilder.length();
        mBuilder.append(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking this color.
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 行内样式: 颜色(color 或 color_int)、下划线、粗体。颜色结束后, 之后的文字使用 restoreColor
     */
    private void applyStyle(StyleMark mark) {
        int end = mBuilder.length();
        // An empty element gets no span, and its color does not switch mCurrentColor to
        // restoreColor either.
        if (mark.start == end) {
            return;
        }
        // Example: "color:#ff0000; font-weight:bold" gives a ForegroundColorSpan and a bold
        // StyleSpan over the element's text. Keys are trimmed and lowercased, values only trimmed;
        // settings without a colon are skipped.
        for (String setting : mark.style.split(";")) {
            int colon = setting.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String key = setting.substring(0, colon).trim().toLowerCase();
            String value = setting.substring(colon + 1).trim();
            Object span = null;
            try {
                if ("color".equals(key)) {
                    // mCurrentColor changes only after the color parses, so a bad color leaves
                    // later text as it was.
                    span = new ForegroundColorSpan(Color.parseColor(value));
                    mCurrentColor = mRestoreColor;
                } else if ("color_int".equals(key)) {
                    // color_int is a decimal int color value; Integer.parseInt's
                    // NumberFormatException is an IllegalArgumentException, so the catch below
                    // covers it too.
                    span = new ForegroundColorSpan(Integer.parseInt(value));
                    mCurrentColor = mRestoreColor;
                } else if ("text-decoration".equals(key) && value.contains("underline")) {
                    span = new UnderlineSpan();
                } else if ("font-weight".equals(key) && "bold".equalsIgnoreCase(value)) {
                    span = new StyleSpan(Typeface.BOLD);
                }
            } catch (IllegalArgumentException e) {
                // 无法解析的颜色忽略
            }
            if (span != null) {
                mBuilder.setSpan(span, mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void onWalkFinished() {
        // Only a walk over a question adds section results or the choice answer.
        if (mQuestion != null) {
            if (mIsSection) {
                finishSection();
            } else if (mQuestionEntity.getQuestionContent().getQuestionSystemType() == QTConstants.QuestionType.SUBJECT_CHOICE) {
                appendChoiceAnswer();
            }
        }
        // 控件会设置自己的字号, 只有单独使用的结果带字号
        if (mTextHeight > 0 && (mQuestion == null || mTarget == null)) {
            // Nested answer visitors pass 0 and never add a size; a stem with a question and a
            // target relies on the view's own size.
            mBuilder.setSpan(new AbsoluteSizeSpan(mTextHeight), 0, mBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Nested visitors share the target but do not set it, since the parent sets the whole text
        // once.
        if (mTarget != null && !mIsPartOfParent) {
            mTarget.setText(mBuilder);
        }
    }

    /*
    ------------点译-------
     */

    /**
     * &lt;translate&gt;原句$$翻译&lt;/translate&gt;: 原句加粗, 点击回调翻译内容
     */
    private void appendTranslate(Element element) {
        // The content is the origin, the separator and the translation; without the separator
        // everything is origin and the translation is empty.
        String content = element.html();
        int separator = content.indexOf(QTQuestionFormatBase.CLICK_TRANSLATE_SEPARATOR);
        final String translate = separator == -1 ? ""
                : content.substring(separator + QTQuestionFormatBase.CLICK_TRANSLATE_SEPARATOR.length());
        String origin = separator == -1 ? content : content.substring(0, separator);
        int start = mBuilder.length();
        // The origin is walked by this same visitor, so its text, tags and any answer elements
        // inside use this builder and this answer counter.
        Jsoup.parseBodyFragment(origin).body().filter(this);
        int end = mBuilder.length();
        // An origin that renders to nothing gets no bold and no click.
        if (start == end) {
            return;
        }
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new StemClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                getSpanClickListener().onTranslateClick(translate);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /*
    ------------小空-------
     */

    private void appendAnswer(Element element) {
        // The index is taken before any return, so every answer element uses one index even when
        // it draws nothing.
        int index = mAnswerIndex++;
        if (mQuestion == null) {
            // 没有题目数据时只画一个空
            appendInput(index, null, "", QTNbspUtils.sTextAreaMinWidth, QTConstants.QTColor.GRAY, false);
            return;
        }
        // Throws when the stem has more answer elements than the answer list.
        if (mAnswers == null || mAnswers.size() <= index) {
            throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.QUESTION_ANSWER_LIST_SIZE_NOT_MATCH_TO_STEM);
        }
        QTQuestionAnswer answer = mAnswers.get(index);
        // In section stems an answer only marks a position and draws nothing.
        if (mIsSection) {
            // 分段位置为答案之前最后一个字
            if (mIsRecordSection) {
                // Example: with "abc" recorded so far the answer falls after 'c', so its section
                // index is 2; an answer before any character gets -1.
                answer.setSectionIndex(mSectionText.length() - 1);
            }
            return;
        }
        SparseArray<QTResultEntity> resultData = mQuestionEntity.getResultDataSparse();
        QTResultEntity result = resultData == null ? null : resultData.get(index);
        int systemType = mQuestionEntity.getQuestionContent().getQuestionSystemType();
        boolean isJudge = systemType == QTConstants.QuestionType.SUBJECT_JUDGE;
        switch (mQuestion.getSceneType()) {
            case QTConstants.SceneType.SCENE_BROWSE:
                appendBrowse(index, answer, result, isJudge);
                break;
            case QTConstants.SceneType.SCENE_DOING:
                appendDoing(index, answer, result, isJudge, systemType);
                break;
            case QTConstants.SceneType.SCENE_PROOFREAD:
                appendProofread(index, answer, result);
                break;
            case QTConstants.SceneType.SCENE_REVISE:
                // In revise the handwriting index button of arts and science questions is
                // clickable.
                appendResult(index, answer, result, systemType, true);
                break;
            case QTConstants.SceneType.SCENE_SUBMIT:
            case QTConstants.SceneType.SCENE_FINISH:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_SINGLE:
                appendResult(index, answer, result, systemType, false);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_SINGLE:
                // 老师可以切换键盘作答的批改结果
                appendResult(index, answer, result, systemType, true);
                break;
            case QTConstants.SceneType.SCENE_QUESTION_BANK:
                appendQuestionBank(answer, systemType);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_ALL:
                // Correct-all scenes throw unless statistics data is present and not empty,
                // checked at every blank.
                verifyStatisticsData();
                appendCorrectAll(index, answer, isJudge, false, true);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_QUESTION_SINGLE:
                verifyStatisticsData();
                appendCorrectAll(index, answer, isJudge, true, true);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_ALL:
                // Revise-all throws unless revise statistics data is present; the buttons below
                // still read the statistics data.
                if (mQuestionEntity.getReviseStatisticsData() == null) {
                    throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.CORRECT_REVISE_ALL_REVISE_STATISTICS_DATA_ERROR);
                }
                appendCorrectAll(index, answer, isJudge, false, false);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_QUESTION_SINGLE:
                appendCorrectAll(index, answer, isJudge, false, false);
                break;
            case QTConstants.SceneType.SCENE_EXCELLENT_SHOW:
                // The board shows the square index and the right answer, without the minimum width
                // padding.
                appendSpace();
                appendSquareIndex(index);
                appendSpace();
                appendAnswerContent(answer, false, false);
                appendSpace();
                break;
            // Any other scene draws nothing for the blank.
            default:
                break;
        }
    }

    /**
     * 浏览: 判断题显示所选的对错, 键盘作答显示作答或空白, 手写显示是否已作答, 拼写显示作答
     */
    private void appendBrowse(int index, QTQuestionAnswer answer, QTResultEntity result, boolean isJudge) {
        // A blank without a result is shown as unanswered.
        String stuReply = result == null ? "" : result.getStuReply();
        appendSpace();
        if (isJudge) {
            // Both marks are drawn with the chosen one highlighted; neither is clickable.
            appendJudge(index, stuReply, false);
            appendSpace();
            return;
        }
        switch (answer.getInputType()) {
            case QTConstants.InputType.INPUT_KEYBOARD:
                appendSquareIndex(index);
                appendSpace();
                if (!TextUtils.isEmpty(stuReply)) {
                    // Here atMost is false, so the reply is sized to the answer plus the result
                    // button.
                    appendStuReply(index, answer, stuReply, false);
                } else {
                    // Without a reply a gray, non-clickable blank keeps the space.
                    appendInput(index, answer, "", (int) QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(
                            answer.getAnswerContent()), QTConstants.QTColor.GRAY, false);
                }
                break;
            case QTConstants.InputType.INPUT_WRITE:
                // The button shows finished once the reply has any non-blank text.
                appendRecIndex(index, isDone(stuReply) ? RecIndex.FINISHED : RecIndex.UNDO, false, false, -1);
                break;
            case QTConstants.InputType.INPUT_SPELLING:
            case QTConstants.InputType.INPUT_CHINESE_CHARACTER:
                appendSpell(index, answer, stuReply, null);
                break;
            default:
                // Any other input type, choice included, throws.
                throw new IllegalArgumentException("题目答案输入模式有问题，题目有误。");
        }
        appendSpace();
    }

    /**
     * 做题: 判断题可点选对错, 键盘与拼写为输入框, 手写为可点击的序号
     */
    private void appendDoing(int index, QTQuestionAnswer answer, QTResultEntity result, boolean isJudge, int systemType) {
        String stuReply = result == null ? "" : result.getStuReply();
        appendSpace();
        if (isJudge) {
            appendJudge(index, stuReply, true);
            appendSpace();
            return;
        }
        switch (answer.getInputType()) {
            case QTConstants.InputType.INPUT_KEYBOARD:
                appendSquareIndex(index);
                appendSpace();
                // The clickable blue blank is where the keyboard types; its width allows for the
                // answer and the result button.
                appendInput(index, answer, stuReply, (int) QTNbspUtils.getTextAreaWidthByAnswerAndStemProofreadImg(
                        answer.getAnswerContent()), QTConstants.PenColor.BLUE, true);
                break;
            case QTConstants.InputType.INPUT_WRITE:
                int status;
                // The blank the scene has selected shows as selected whatever its reply.
                if (index == mQuestionEntity.getSelectedIndex()) {
                    status = RecIndex.SELECTED;
                } else {
                    status = isDone(stuReply) ? RecIndex.FINISHED : RecIndex.UNDO;
                }
                appendRecIndex(index, status, true, false, -1);
                break;
            case QTConstants.InputType.INPUT_SPELLING:
            case QTConstants.InputType.INPUT_CHINESE_CHARACTER:
                // Spelling blanks are sized to the answer only.
                appendInput(index, answer, stuReply, (int) QTNbspUtils.getTextAreaWidthWithAnswer(
                        answer.getAnswerContent()), QTConstants.PenColor.BLUE, true);
                break;
            default:
                throw new IllegalArgumentException("题目小空输入模式有问题!");
        }
        appendSpace();
    }

    /**
     * 批阅: 手写为可点击的序号, 其余为方块; 键盘作答另显示作答
     */
    private void appendProofread(int index, QTQuestionAnswer answer, QTResultEntity result) {
        // A blank without a result draws nothing, not even spaces.
        if (result == null) {
            return;
        }
        appendSpace();
        int inputType = answer.getInputType();
        if (inputType != QTConstants.InputType.INPUT_WRITE) {
            appendSquareIndex(index);
        } else {
            int status;
            if (index == mQuestionEntity.getSelectedIndex()) {
                status = RecIndex.SELECTED;
            } else {
                // Example: RESULT_NONE without help shows UNDO; RESULT_NONE with help, or any
                // marked result, shows FINISHED.
                status = result.getProofreadResult() == QTConstants.ResultType.RESULT_NONE && !result.isSeekHelp() ? RecIndex.UNDO : RecIndex.FINISHED;
            }
            appendRecIndex(index, status, true, false, -1);
        }
        if (inputType == QTConstants.InputType.INPUT_KEYBOARD) {
            appendStuReply(index, answer, result.getStuReply(), true);
            mBuilder.append(QTNbspUtils.getSpace(7));
        }
        appendSpace();
    }

    /**
     * 订正、提交、完成、单题批阅: 作答与批改结果
     *
     * @param canChange 订正中手写序号可点击; 单题批阅时键盘作答的批改结果可切换
     */
    private void appendResult(int index, QTQuestionAnswer answer, QTResultEntity result, int systemType,
                              boolean canChange) {
        if (result == null) {
            return;
        }
        // In revise the keyboard result button is never switchable.
        boolean isRevise = mQuestion.getSceneType() == QTConstants.SceneType.SCENE_REVISE;
        appendSpace();
        switch (answer.getInputType()) {
            case QTConstants.InputType.INPUT_CHOICE:
                if (systemType == QTConstants.QuestionType.SUBJECT_JUDGE) {
                    appendSquareIndex(index);
                    appendSpace();
                    String stuReply = result.getStuReply();
                    // Only the chosen mark is drawn; any other reply draws no mark.
                    if (QTConstants.JUDGE_T.equals(stuReply)) {
                        appendImage(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_right_selected, 1f, 1f));
                    } else if (QTConstants.JUDGE_F.equals(stuReply)) {
                        appendImage(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_wrong_selected, 1f, 1f));
                    }
                }
                if (mQuestion.isShowAnswer()) {
                    appendSpace();
                    appendAnswerContent(answer, true, false);
                }
                break;
            case QTConstants.InputType.INPUT_KEYBOARD:
                appendSquareIndex(index);
                String stuReply = result.getStuReply();
                // 未作答视为错误, 红色显示
                if (TextUtils.isEmpty(stuReply)) {
                    stuReply = "";
                    result.setProofreadResult(QTConstants.ResultType.RESULT_WRONG);
                    result.setShowProofreadRed(true);
                }
                appendStuReply(index, answer, stuReply.trim(), true);
                // The check re-reads the stored reply, so a blank that was empty is never
                // switchable. Example: single-question marking with reply "12" and no help gives a
                // switchable button.
                boolean resultCanChange = !isRevise && canChange && !TextUtils.isEmpty(result.getStuReply())
                        && !result.isSeekHelp();
                appendProofreadResult(index, result, resultCanChange);
                break;
            case QTConstants.InputType.INPUT_WRITE:
                boolean isNeedShowResultImg = systemType == QTConstants.QuestionType.SUBJECT_ARTS
                        || systemType == QTConstants.QuestionType.SUBJECT_SCIENCE;
                // Other question types, or other scenes, show a finished button that cannot be
                // tapped.
                if (isRevise && isNeedShowResultImg) {
                    int status;
                    if (index == mQuestionEntity.getSelectedIndex()) {
                        status = RecIndex.SELECTED;
                    } else {
                        status = result.getProofreadResult() == QTConstants.ResultType.RESULT_NONE ? RecIndex.UNDO : RecIndex.FINISHED;
                    }
                    appendRecIndex(index, status, canChange, false, -1);
                } else {
                    appendRecIndex(index, RecIndex.FINISHED, false, false, -1);
                }
                if (mQuestion.isShowAnswer()) {
                    appendSpace();
                    appendAnswerContent(answer, false, false);
                }
                break;
            case QTConstants.InputType.INPUT_SPELLING:
            case QTConstants.InputType.INPUT_CHINESE_CHARACTER:
                appendSpace();
                appendSpell(index, answer, result.getStuReply(), result);
                appendSpace();
                break;
            default:
                break;
        }
        appendSpace();
    }

    /**
     * 题库: 显示答案; 不显示答案时主观题与填空题显示空白
     */
    private void appendQuestionBank(QTQuestionAnswer answer, int systemType) {
        appendSpace();
        if (mQuestion.isShowAnswer()) {
            // Judge answers appear as words; others as rendered answer HTML.
            appendAnswerContent(answer, systemType == QTConstants.QuestionType.SUBJECT_JUDGE, false);
        } else if (systemType == QTConstants.QuestionType.SUBJECT_COMPLETION_SUB
                || systemType == QTConstants.QuestionType.SUBJECT_COMPLETION_OBJ
                || systemType == QTConstants.QuestionType.SUBJECT_ARTS) {
            // Index -1 is not clickable.
            appendInput(-1, null, "", Math.round(QTNbspUtils.getTextAreaWidthWithAnswer(answer.getAnswerContent())),
                    QTConstants.QTColor.GRAY, false);
        }
        appendSpace();
    }

    /**
     * 总批改、单题点评、订正批改: 序号显示答错人数, 单题点评中可选择小空
     */
    private void appendCorrectAll(int index, QTQuestionAnswer answer, boolean isJudge, boolean isDoing,
                                  boolean canChange) {
        SparseArray<QTStatisticsEntity> statisticsData = mQuestionEntity.getStatisticsDataSparse();
        QTStatisticsEntity statistics = statisticsData == null ? null : statisticsData.get(index);
        appendSpace();
        // Only the single-question review marks the selected blank.
        int status = isDoing && index == mQuestionEntity.getSelectedIndex() ? RecIndex.SELECTED : RecIndex.FINISHED;
        // Example: in correct-all a judge blank is clickable and other blanks are not; in
        // single-question review every blank is; in the revise scenes none is.
        boolean clickable = isJudge ? canChange : isDoing;
        // With statistics the button shows the wrong-answer count; without them it shows the index
        // and -1.
        appendRecIndex(index, status, clickable, statistics != null,
                statistics == null ? -1 : statistics.getWrongAnswerCount());
        if (mQuestion.isShowAnswer()) {
            appendSpace();
            // Non-judge answers are padded to the minimum width.
            appendAnswerContent(answer, isJudge, !isJudge);
        }
        appendSpace();
    }

    private void verifyStatisticsData() {
        SparseArray<QTStatisticsEntity> statisticsData = mQuestionEntity.getStatisticsDataSparse();
        if (statisticsData == null || statisticsData.size() == 0) {
            throw new IllegalArgumentException(QTQuestionCons.FormatExceptionInfo.STATISTICS_DATA_ERROR);
        }
    }

    /**
     * 选择题: 题库等场景在题干后显示答案
     */
    private void appendChoiceAnswer() {
        if (!mQuestion.isShowAnswer() || mAnswers == null) {
            return;
        }
        // 与 QTQuestionUtils.isChoiceNeedShowAnswer 相同的场景
        switch (mQuestion.getSceneType()) {
            case QTConstants.SceneType.SCENE_QUESTION_BANK:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_SINGLE:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_ALL:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_QUESTION_SINGLE:
                StringBuilder answers = new StringBuilder();
                // Answers are joined without a separator, so "A" and "C" show as "AC" on a new
                // line.
                for (QTQuestionAnswer answer : mAnswers) {
                    answers.append(answer.getAnswerContent());
                }
                mBuilder.append("\n");
                appendColored(answers, QTConstants.QTColor.ANSWER_CONTENT_COLOR);
                break;
            default:
                break;
        }
    }

    /*
    ------------小空的组成部分-------
     */

    private void appendSpace() {
        mBuilder.append(SPACE);
    }

    private static boolean isDone(String stuReply) {
        return stuReply != null && !TextUtils.isEmpty(stuReply.trim());
    }

    private XHStemDefImageSpan appendImage(Drawable drawable) {
        int start = mBuilder.length();
        // OBJECT_CHAR only carries the span, which draws the drawable in its place.
        mBuilder.append(OBJECT_CHAR);
        XHStemDefImageSpan span = new XHStemDefImageSpan(drawable, null, null);
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void setClick(XHStemDefImageSpan imageSpan, ClickableSpan clickableSpan) {
        // The ClickableSpan covers the same character, and XHLinkMovementMethod checks
        // ClickableSpans before image spans, so a tap runs this click.
        mBuilder.setSpan(clickableSpan, mBuilder.getSpanStart(imageSpan), mBuilder.getSpanEnd(imageSpan),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 方形序号
     */
    private void appendSquareIndex(int index) {
        // The label is one-based: blank 0 shows 1.
        appendImage(BitmapUtils.createSquareIndexDrawable(R.mipmap.qt_ic_tv_square_gray_bg, Color.WHITE,
                String.valueOf(index + 1), 1f, 1f));
    }

    /**
     * 题干按钮: 小空序号, 选中/已作答/未作答
     *
     * @param isCorrect        显示答错人数
     * @param wrongAnswerCount 答错人数
     */
    private void appendRecIndex(final int index, int status, boolean clickable, boolean isCorrect, int wrongAnswerCount) {
        RecIndex recIndex = new RecIndex(index, isCorrect, wrongAnswerCount);
        recIndex.status = status;
        recIndex.span = appendImage(recIndex.createDrawable());
        // Keyed by blank index, so a later button with the same index replaces the one kept for
        // redraw.
        mRecIndexes.put(index, recIndex);
        if (clickable) {
            setClick(recIndex.span, new StemClickSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The listener method is chosen at tap time from the scene.
                    onRecIndexClick(index);
                }
            });
        }
    }

    private void onRecIndexClick(int index) {
        IStemSpanClickListener listener = getSpanClickListener();
        switch (mQuestion.getSceneType()) {
            case QTConstants.SceneType.SCENE_DOING:
                listener.onDoingRecClick(index);
                break;
            case QTConstants.SceneType.SCENE_PROOFREAD:
                listener.onProofreadRecClick(index);
                break;
            case QTConstants.SceneType.SCENE_CORRECT_ALL:
            case QTConstants.SceneType.SCENE_CORRECT_QUESTION_SINGLE:
                listener.onCorrectRecClick(index);
                break;
            default:
                listener.onRecIndexClick(index);
                break;
        }
    }

    /**
     * 场景选中小空后更新题干按钮: 选中的显示为作答中, 之前选中的按作答情况显示
     */
    public void onLoadRecIndexBtn(int index) {
        // Example: button 0 SELECTED and button 2 UNDO, called with 2: button 2 becomes SELECTED;
        // button 0 becomes FINISHED when it shows a wrong count or isUndo(0) is false, else UNDO.
        // Only buttons whose status changed get a new drawable.
        for (int i = 0; i < mRecIndexes.size(); i++) {
            RecIndex recIndex = mRecIndexes.valueAt(i);
            int status = recIndex.status;
            if (recIndex.index == index) {
                status = RecIndex.SELECTED;
            } else if (status == RecIndex.SELECTED) {
                status = recIndex.isCorrect || !isUndo(recIndex.index) ? RecIndex.FINISHED : RecIndex.UNDO;
            }
            if (status != recIndex.status) {
                recIndex.status = status;
                recIndex.span.setDrawable(recIndex.createDrawable());
            }
        }
    }

    /**
     * 做题中没有作答, 其他场景未批改(批阅中求助视为已作答)
     */
    private boolean isUndo(int index) {
        // Without an entity or a result the blank counts as not done.
        if (mQuestionEntity == null) {
            return true;
        }
        SparseArray<QTResultEntity> resultData = mQuestionEntity.getResultDataSparse();
        QTResultEntity result = resultData == null ? null : resultData.get(index);
        if (result == null) {
            return true;
        }
        int sceneType = mQuestion.getSceneType();
        if (sceneType == QTConstants.SceneType.SCENE_DOING) {
            // While doing, done means a reply with non-blank text.
            return !isDone(result.getStuReply());
        }
        boolean isUndo = result.getProofreadResult() == QTConstants.ResultType.RESULT_NONE;
        if (sceneType == QTConstants.SceneType.SCENE_PROOFREAD) {
            // In proofread a blank whose student asked for help counts as done even when unmarked.
            isUndo = isUndo && !result.isSeekHelp();
        }
        return isUndo;
    }

    /**
     * 判断题的对号与错号; 做题中可点击选择
     */
    private void appendJudge(final int index, String stuReply, boolean clickable) {
        // Any reply other than the two judge values selects neither mark.
        boolean isRight = QTConstants.JUDGE_T.equals(stuReply);
        boolean isWrong = QTConstants.JUDGE_F.equals(stuReply);
        final XHStemDefImageSpan rightSpan = appendImage(BitmapUtils.createProofreadResultDrawable(
                isRight ? R.mipmap.qt_ic_tv_judge_right_selected : R.mipmap.qt_ic_tv_judge_right_default, 1f, 1f));
        appendSpace();
        final XHStemDefImageSpan wrongSpan = appendImage(BitmapUtils.createProofreadResultDrawable(
                isWrong ? R.mipmap.qt_ic_tv_judge_wrong_selected : R.mipmap.qt_ic_tv_judge_wrong_default, 1f, 1f));
        if (!clickable) {
            return;
        }
        // A tap swaps the two drawables at once, so the choice shows without rebuilding the stem,
        // and then reports it.
        setClick(rightSpan, new StemClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                rightSpan.setDrawable(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_right_selected, 1f, 1f));
                wrongSpan.setDrawable(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_wrong_default, 1f, 1f));
                getSpanClickListener().onDoingJudgeClick(index, QTConstants.JUDGE_T);
            }
        });
        setClick(wrongSpan, new StemClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                rightSpan.setDrawable(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_right_default, 1f, 1f));
                wrongSpan.setDrawable(BitmapUtils.createProofreadResultDrawable(R.mipmap.qt_ic_tv_judge_wrong_selected, 1f, 1f));
                getSpanClickListener().onDoingJudgeClick(index, QTConstants.JUDGE_F);
            }
        });
    }

    /**
     * 学生的键盘作答; 单题纠错之外按答案宽度对齐(过长时截断)。公式作答画成公式
     *
     * @param atMost true 按答案宽度, false 按答案宽度加批改按钮宽度
     */
    private void appendStuReply(int index, QTQuestionAnswer answer, String stuReply, boolean atMost) {
        stuReply = stuReply == null ? "" : stuReply;
        // A formula reply is drawn at the question's text size, with no width padding and no
        // XHStuReplySpan.
        if (answer.getAnswerContentType() == QTConstants.AnswerContentType.ANSWER_LATEX) {
            QTLatexUtils.appendLatexStuReplySpan(mBuilder, stuReply, mQuestion.getTextSize());
            return;
        }
        String text = stuReply;
        // In single-question stroke correcting the reply is shown as typed, without padding or
        // cutting.
        if (!mQuestion.isSingleCorrectStrokes()) {
            text = atMost ? QTNbspUtils.getAtMostStuReplySpaceByAnswer(answer.getAnswerContent(), stuReply)
                    : QTNbspUtils.getStuReplySpaceByAnswerAndStemProofreadImg(answer.getAnswerContent(), stuReply);
        }
        // 空的作答保留一个空格, 使其仍可找到
        if (TextUtils.isEmpty(text)) {
            text = SPACE;
        }
        int start = mBuilder.length();
        mBuilder.append(text);
        // XHStuReplySpan carries the blank index so the reply can be found again.
        mBuilder.setSpan(new XHStuReplySpan(index, QTConstants.PenColor.BLUE), start, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 输入框: 可点击时为做题的输入目标
     *
     * @param answer 为 null 时按文本输入
     */
    private void appendInput(int index, QTQuestionAnswer answer, String text, int minWidth, @ColorInt int color,
                             boolean canClick) {
        float textHeight = mQuestion != null ? mQuestion.getTextSize() : mTextHeight;
        XHTextInputLatexSpan span = new XHTextInputLatexSpan(text, color, textHeight);
        span.setIndex(index);
        span.setContentType(answer == null ? QTConstants.AnswerContentType.ANSWER_TEXT : answer.getAnswerContentType());
        // -1 leaves the keyboard to the input type's default.
        span.setKeyboardType(answer == null ? -1 : answer.getKeyboardType());
        span.setMinWidth(minWidth);
        span.setCanClick(canClick);
        if (mTarget != null) {
            // Only set when the target existed before the walk.
            span.setCursorCallback(mTarget);
        }
        int start = mBuilder.length();
        mBuilder.append(OBJECT_CHAR);
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 拼写作答; 有批改结果时后接拼写批改图标
     */
    private void appendSpell(int index, QTQuestionAnswer answer, String stuReply, QTResultEntity result) {
        // An empty reply becomes a non-clickable blue blank sized to the answer.
        if (TextUtils.isEmpty(stuReply)) {
            appendInput(index, answer, "", Math.round(QTNbspUtils.getTextAreaWidthWithAnswer(answer.getAnswerContent())),
                    QTConstants.PenColor.BLUE, false);
        } else {
            int start = mBuilder.length();
            mBuilder.append(stuReply);
            mBuilder.setSpan(new XHStuReplySpan(index, QTConstants.PenColor.BLUE), start, mBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (result != null) {
            int resId;
            // Right shows red right; wrong shows violet when help was asked, else red; anything
            // else shows gray right.
            switch (result.getProofreadResult()) {
                case QTConstants.ResultType.RESULT_RIGHT:
                    resId = R.mipmap.qt_ic_proofread_spell_right_red_small;
                    break;
                case QTConstants.ResultType.RESULT_WRONG:
                    resId = result.isSeekHelp() ? R.mipmap.qt_ic_proofread_spell_wrong_violet_small
                            : R.mipmap.qt_ic_proofread_spell_wrong_red_small;
                    break;
                default:
                    resId = R.mipmap.qt_ic_proofread_spell_right_gray_small;
                    break;
            }
            appendImage(BitmapUtils.createProofreadResultDrawable(resId, 1f, 1f));
        }
    }

    /**
     * 批改结果按钮; 可切换时点击回调 onProofreadResultClick, 按返回的结果更新
     */
    private void appendProofreadResult(final int index, final QTResultEntity result, boolean canChange) {
        final XHStemDefImageSpan span = appendImage(BitmapUtils.createProofreadResultDrawable(
                getProofreadResultImgId(result.getProofreadResult(), result.isShowProofreadRed(), result.isSeekHelp()),
                1f, 1f));
        // Kept by index for onLoadProofreadResult.
        mProofreadResultSpans.put(index, span);
        if (!canChange) {
            return;
        }
        setClick(span, new StemClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Each tap passes result.getProofreadResult() again, so the icon moves on only if
                // the listener updates the result entity; the new icon is always drawn red.
                byte proofreadResult = getSpanClickListener().onProofreadResultClick(result.getProofreadResult(), index);
                span.setDrawable(BitmapUtils.createProofreadResultDrawable(
                        getProofreadResultImgId(proofreadResult, true, result.isSeekHelp()), 1f, 1f));
            }
        });
    }

    /**
     * 场景更新批改结果(如纸上扫描批改后)
     */
    public void onLoadProofreadResult(byte flag, int index) {
        // Key 0 can also hold the section result button from insertSectionProofreadResult.
        XHStemDefImageSpan span = mProofreadResultSpans.get(index);
        if (span != null) {
            span.setDrawable(BitmapUtils.createStemProofreadResultDrawable(flag));
        }
    }

    private static int getProofreadResultImgId(byte proofreadResult, boolean isShowProofreadRed, boolean isSeekHelp) {
        switch (proofreadResult) {
            case QTConstants.ResultType.RESULT_RIGHT:
                return isShowProofreadRed ? R.mipmap.qt_ic_proofread_right_red_small : R.mipmap.qt_ic_proofread_right_black_small;
            case QTConstants.ResultType.RESULT_WRONG:
                // Example: wrong, not red, shows black whether or not help was asked; wrong, red,
                // with help shows violet.
                if (!isShowProofreadRed) {
                    return R.mipmap.qt_ic_proofread_wrong_black_small;
                }
                return isSeekHelp ? R.mipmap.qt_ic_proofread_wrong_violet_small : R.mipmap.qt_ic_proofread_wrong_red_small;
            case QTConstants.ResultType.RESULT_HALF_RIGHT:
                return isShowProofreadRed ? R.mipmap.qt_ic_proofread_half_right_red_small
                        : R.mipmap.qt_ic_proofread_half_right_black_small;
            default:
                // 未批改
                return R.mipmap.qt_ic_proofread_un_do;
        }
    }

    /**
     * 正确答案: 判断题为 正确/错误, 公式画成公式, 其余按Html显示(图片加载计入本题干)
     *
     * @param withMinWidth 不足最小宽度时补空格
     */
    private void appendAnswerContent(QTQuestionAnswer answer, boolean isJudge, boolean withMinWidth) {
        String answerContent = answer.getAnswerContent() == null ? "" : answer.getAnswerContent();
        if (isJudge) {
            // Example: an answer of JUDGE_T in any letter case shows 正确; anything else, empty
            // included, shows 错误.
            appendColored(QTConstants.JUDGE_T.equalsIgnoreCase(answerContent) ? "正确" : "错误",
                    QTConstants.QTColor.ANSWER_CONTENT_COLOR);
            return;
        }
        if (answer.getAnswerContentType() == QTConstants.AnswerContentType.ANSWER_LATEX) {
            QTLatexUtils.appendLatexAnswerSpan(mBuilder, answer, mQuestion.getTextSize());
            return;
        }
        if (withMinWidth) {
            answerContent = QTNbspUtils.getFormatAnswerSpaceWithMinWidth(answerContent);
        }
        // Size 0 means the nested result gets no AbsoluteSizeSpan, since it lands inside this
        // stem.
        XHNodeVisitor visitor = new XHNodeVisitor(QTConstants.QTColor.ANSWER_CONTENT_COLOR,
                QTConstants.QTColor.ANSWER_CONTENT_COLOR, 0, mMaxWidth);
        // Sharing the target gives nested blanks a cursor callback, and part-of-parent stops the
        // nested walk from setting the text.
        visitor.setTarget(mTarget);
        visitor.setStemSpanClickListener(mStemSpanClickListener);
        visitor.setPartOfParent(true);
        // Nested image loads report to this stem's TagImg, or to the callback this visitor
        // inherited, so every picture counts on the top stem.
        visitor.setParentImgAsyncCallback(mIsPartOfParent ? mParentImgAsyncCallback : (TagImg) mTagHandlers.get(TagImg.TAG_NAME));
        Jsoup.parseBodyFragment(answerContent).body().filter(visitor);
        mBuilder.append(visitor.getSpannableBuilder());
    }

    /*
    ------------分段题-------
     */

    /**
     * 每个字后面一个分隔符, 分隔符的状态来自作答数据(规则同 QTQuestionFormat.formatSectionSceneHtml)
     */
    private void appendSectionText(String text) {
        int sceneType = mQuestion.getSceneType();
        boolean isDoing = sceneType == QTConstants.SceneType.SCENE_DOING;
        boolean isFixedStatus = isDoing || sceneType == QTConstants.SceneType.SCENE_BROWSE;
        SparseArray<QTResultEntity> resultData = null;
        // Only result scenes and browse and doing read result data for divider status.
        switch (sceneType) {
            case QTConstants.SceneType.SCENE_BROWSE:
            case QTConstants.SceneType.SCENE_DOING:
            case QTConstants.SceneType.SCENE_REVISE:
            case QTConstants.SceneType.SCENE_SUBMIT:
            case QTConstants.SceneType.SCENE_FINISH:
            case QTConstants.SceneType.SCENE_CORRECT_SINGLE:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_SINGLE:
                resultData = mQuestionEntity.getResultDataSparse();
                break;
            default:
                break;
        }
        boolean isResultEmpty = resultData == null || resultData.size() == 0;
        for (int i = 0; i < text.length(); i++) {
            int sectionIndex = mSectionText.length();
            mSectionText.append(text.charAt(i));
            appendColored(String.valueOf(text.charAt(i)), mCurrentColor);

            // Browse and doing start from SECTION_DEF, other scenes from SECTION_SPACE.
            int status = isFixedStatus ? QTConstants.SectionImgStatus.SECTION_DEF : QTConstants.SectionImgStatus.SECTION_SPACE;
            if (!isResultEmpty) {
                // Size is compared with the running index, but the result is fetched by key.
                // Example: keys 0 and 1 with section indices 3 and -1: at character 3 result 0
                // matches and the index moves to 1; at the next character result 1 has -1, so it
                // is skipped and the index moves to 2.
                QTResultEntity result = resultData.size() > mSectionDataIndex ? resultData.get(mSectionDataIndex) : null;
                int resultSectionIndex = result == null ? -1 : result.getSectionIndex();
                if (resultSectionIndex == -1) {
                    mSectionDataIndex++;
                } else if (resultSectionIndex == sectionIndex) {
                    byte proofreadResult = result.getProofreadResult();
                    // Browse and doing show any matched section as checked; other scenes show
                    // right as checked and wrong as wrong.
                    if (isFixedStatus || proofreadResult == QTConstants.ResultType.RESULT_RIGHT) {
                        status = QTConstants.SectionImgStatus.SECTION_CHECKED;
                    } else if (proofreadResult == QTConstants.ResultType.RESULT_WRONG) {
                        status = QTConstants.SectionImgStatus.SECTION_WRONG;
                    }
                    mSectionDataIndex++;
                }
            }
            SectionClickHolder holder = new SectionClickHolder();
            holder.sectionIndex = sectionIndex;
            holder.sectionStatus = status;
            // Only in doing can the student change dividers.
            holder.isCanChange = isDoing;
            int start = mBuilder.length();
            mBuilder.append(SECTION_DIVIDER);
            mBuilder.setSpan(new XHSubSectionSpan(holder, this), start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 记录题干文字; 结果场景在前面加整题批改结果, 显示答案时在后面加带答案的原文
     */
    private void finishSection() {
        QTQuestionContent content = mQuestionEntity.getQuestionContent();
        if (mIsRecordSection) {
            content.setSectionOriginContent(mSectionText.toString());
        }
        switch (mQuestion.getSceneType()) {
            case QTConstants.SceneType.SCENE_REVISE:
            case QTConstants.SceneType.SCENE_SUBMIT:
            case QTConstants.SceneType.SCENE_FINISH:
            case QTConstants.SceneType.SCENE_CORRECT_SINGLE:
            case QTConstants.SceneType.SCENE_CORRECT_REVISE_SINGLE:
                insertSectionProofreadResult();
                break;
            case QTConstants.SceneType.SCENE_CORRECT_ALL:
                // Correct-all section stems throw unless statistics key 0 exists.
                SparseArray<QTStatisticsEntity> statisticsData = mQuestionEntity.getStatisticsDataSparse();
                QTStatisticsEntity statistics = statisticsData == null ? null : statisticsData.get(0);
                if (statistics == null) {
                    throw new IllegalArgumentException("断句题总批改场景中,题目统计数据集合为null !!!");
                }
                mBuilder.append("\n");
                // The count button sits on its own line with index -1 and cannot be tapped.
                appendRecIndex(-1, RecIndex.FINISHED, false, true, statistics.getWrongAnswerCount());
                break;
            default:
                break;
        }
        int sceneType = mQuestion.getSceneType();
        // Relies on the numeric order of the scene constants: every scene from revise to revise
        // single-question review shows the answer.
        if (mQuestion.isShowAnswer() && sceneType >= QTConstants.SceneType.SCENE_REVISE
                && sceneType <= QTConstants.SceneType.SCENE_CORRECT_REVISE_QUESTION_SINGLE) {
            mBuilder.append("\n");
            appendColored(content.getSectionAnswerContent(), QTConstants.QTColor.ANSWER_CONTENT_COLOR);
        }
        // Positions are read last, after insertSectionProofreadResult shifted every span, so the
        // holders match the final text.
        for (XHSubSectionSpan span : mBuilder.getSpans(0, mBuilder.length(), XHSubSectionSpan.class)) {
            span.getSectionHolder().start = mBuilder.getSpanStart(span);
            span.getSectionHolder().end = mBuilder.getSpanEnd(span);
        }
    }

    /**
     * 整题批改结果放在题干最前面; 未计算时按各分段结果计算并缓存在第一个作答结果中
     */
    private void insertSectionProofreadResult() {
        SparseArray<QTResultEntity> resultData = mQuestionEntity.getResultDataSparse();
        // The whole-question result lives on the result with key 0.
        QTResultEntity first = resultData == null ? null : resultData.get(0);
        if (first == null) {
            return;
        }
        byte proofreadResult = first.getSectionProofreadResult();
        // -1 means not yet computed; the value is cached on the result, so later walks reuse it.
        if (proofreadResult == -1) {
            // 未作答、错误或半对的个数
            int notRightCount = 0;
            for (int i = 0; i < resultData.size(); i++) {
                byte result = resultData.valueAt(i).getProofreadResult();
                if (result == QTConstants.ResultType.RESULT_NONE || result == QTConstants.ResultType.RESULT_WRONG
                        || result == QTConstants.ResultType.RESULT_HALF_RIGHT) {
                    notRightCount++;
                }
            }
            // Example: 4 results with 1 wrong give half right, 4 not right give wrong, 0 not right
            // give right.
            if (notRightCount >= resultData.size()) {
                proofreadResult = QTConstants.ResultType.RESULT_WRONG;
            } else if (notRightCount == 0) {
                proofreadResult = QTConstants.ResultType.RESULT_RIGHT;
            } else {
                proofreadResult = QTConstants.ResultType.RESULT_HALF_RIGHT;
            }
            first.setSectionProofreadResult(proofreadResult);
        }
        boolean isRed = first.isShowProofreadRed();
        int resId;
        switch (proofreadResult) {
            case QTConstants.ResultType.RESULT_RIGHT:
                resId = isRed ? R.mipmap.qt_ic_proofread_right_red : R.mipmap.qt_ic_proofread_right_black;
                break;
            case QTConstants.ResultType.RESULT_HALF_RIGHT:
                resId = isRed ? R.mipmap.qt_ic_proofread_half_right_red : R.mipmap.qt_ic_proofread_half_right_black;
                break;
            case QTConstants.ResultType.RESULT_WRONG:
                if (isRed) {
                    resId = first.isSeekHelp() ? R.mipmap.qt_ic_proofread_wrong_violet : R.mipmap.qt_ic_proofread_wrong_red;
                } else {
                    resId = R.mipmap.qt_ic_proofread_wrong_black;
                }
                break;
            default:
                resId = R.mipmap.qt_ic_proofread_right_gray;
                break;
        }
        XHStemDefImageSpan span = new XHStemDefImageSpan(BitmapUtils.createProofreadResultDrawable(resId, 1f, 1f), null, null);
        // An image character and two spaces go in front; the span covers only the image character.
        mBuilder.insert(0, OBJECT_CHAR + SPACE + SPACE);
        mBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shares key 0 with blank 0, so onLoadProofreadResult with index 0 redraws this icon.
        mProofreadResultSpans.put(0, span);
    }

    /*
    ------------内部类-------
     */

    private static class StyleMark {
        final Node node;
        final String style;
        final int start;

        StyleMark(Node node, String style, int start) {
            this.node = node;
            this.style = style;
            this.start = start;
        }
    }

    /**
     * 题干中的点击, 不改变文字样式
     */
    private abstract static class StemClickSpan extends ClickableSpan {
        /**
         * The empty body keeps ClickableSpan from underlining and recoloring the text it covers.
         */
        @Override
        public void updateDrawState(@NonNull android.text.TextPaint ds) {
        }
    }

    /**
     * 题干按钮(小空序号)及其状态
     */
    private static class RecIndex {
        static final int UNDO = 0;
        static final int SELECTED = 1;
        static final int FINISHED = 2;

        final int index;
        final boolean isCorrect;
        final int wrongAnswerCount;
        int status;
        XHStemDefImageSpan span;

        RecIndex(int index, boolean isCorrect, int wrongAnswerCount) {
            this.index = index;
            this.isCorrect = isCorrect;
            this.wrongAnswerCount = wrongAnswerCount;
        }

        Drawable createDrawable() {
            // UNDO shows the same drawable for every button, with neither index nor count.
            switch (status) {
                case SELECTED:
                    return isCorrect ? BitmapUtils.createCorrectRecIndexSelectedDrawable(wrongAnswerCount)
                            : BitmapUtils.createRecIndexSelectedDrawable(index);
                case FINISHED:
                    return isCorrect ? BitmapUtils.createCorrectRecIndexFinishedDrawable(wrongAnswerCount)
                            : BitmapUtils.createRecIndexFinishedDrawable(index);
                default:
                    return BitmapUtils.createRecIndexUndoDrawable();
            }
        }
    }
}
