/*
 * Adds keyword highlighting to question HTML and renders embedded LaTeX formulas as cached PNG
 * images. The tag path (formatKeywordWithTag) walks the HTML with regexes. It leaves tags and
 * entities untouched and wraps each keyword occurrence in text with a bold xhfont element. The
 * style path (formatKeyWordHtml) parses with Jsoup and optionally pulls out img sources. It then
 * swaps formulas for img elements, strips everything but img src, highlights keywords and wraps
 * the result in an xhp style element for Html.fromHtml. Formula images are stored under
 * QTUtils.MATH_CACHE_DIR, keyed by an MD5 of latex, colors and size, and reused while the file is
 * non-empty.
 */
package com.xh.questiontype.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.questiontype.constants.QTConstants;
import com.xh.questiontype.format.QTQuestionFormat;
import com.xh.xhcore.common.util.XHEncryptUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 描述:  富文本工具类 <br>
 */
public class QTRichTextUtils {

    /**
     * Lets replaceFormulaToImg decide, per formula and given its plain-text latex, whether to draw
     * it on a different background; onInterceptBgColor is asked only after onIntercept returns
     * true.
     */
    interface ILatexInterceptor {
        boolean onIntercept(@NonNull String latex);

        @ColorInt
        int onInterceptBgColor();
    }

    public static final String TAG = "QTRichTextUtils";
    /**
     * Matches an img tag whose last attribute sits quoted right before the closing >, as in <img
     * src="a.png">; formatKeywordWithImg copies each match unchanged, so a keyword inside a src
     * path is never wrapped.
     */
    public static final Pattern PATTERN_IMG_TAG = Pattern.compile("<img(.+?\\s*=\\s*['\"]([\\s\\S]*?)['\"])>"); //img标签
    public static final Pattern PATTERN_IMG_WIDTH = Pattern.compile("width\\s*=\\s*['\"]([\\s\\S]*?)['\"]");//img的width
    public static final Pattern PATTERN_IMG_HEIGHT = Pattern.compile("height\\s*=\\s*['\"]([\\s\\S]*?)['\"]");//img的height
    public static final Pattern PATTERN_IMG_SRC = Pattern.compile("src\\s*=\\s*['\"]([\\s\\S]*?)['\"]");//img的src
    public static final Pattern PATTERN_IMG_STYLE = Pattern.compile("style\\s*=\\s*['\"]([\\s\\S]*?)['\"]");//img的style
    public static final Pattern PATTERN_TEXT = Pattern.compile("['\"]([\\s\\S]*?)['\"]");//引号内的内容
    /**
     * A run from < to the next >; text between two matches is treated as content, and the matched
     * tag text itself is never searched for the keyword.
     */
    public static final Pattern PATTERN_ANY_TAG = Pattern.compile("<[^>]+>");//任意标签
    /**
     * Only lowercase named entities of two to four letters, such as &nbsp; or &quot;, match;
     * numeric forms like &#160; do not.
     */
    public static final Pattern PATTERN_SPECIAL_CHAR = Pattern.compile("&[a-z]{2,4};");//特殊字符
    //默认关键字颜色
    public static int sDefKeyWordColor = Color.parseColor("#59D1AB");

    /**********************************云作业***************************************************/

    public static String formatCloudWorkKeyWordHtml(String str, int sizeSp, String keyword, SparseArray<String> imgSrcSparseArray) {
        // Style path with #333333 body text and the shared keyword color; when imgSrcSparseArray
        // is non-null it is filled with the removed img sources by index.
        return formatKeyWordHtml(str, sizeSp, Color.parseColor("#333333"), keyword, sDefKeyWordColor, imgSrcSparseArray);
    }

    /**
     * 设置富文本关键字，默认颜色，默认大小 tag格式
     *
     * @param srcContent
     * @param keyword
     * @return
     */
    public static String formatCloudWorkKeywordWithTag(String srcContent, String keyword) {
        // Uses QTConstants.TEXT_SIZE as the size handed to the keyword style.
        return formatCloudWorkKeywordWithTag(srcContent, keyword, QTConstants.TEXT_SIZE);
    }

    /**
     * 设置富文本关键字，默认颜色 tag格式
     *
     * @param srcContent
     * @param keyword
     * @return
     */
    public static String formatCloudWorkKeywordWithTag(String srcContent, String keyword, int textSizeSp) {
        return formatKeywordWithTag(srcContent, keyword, sDefKeyWordColor, textSizeSp);
    }

    /*************************************************************************************/
    /*********************************Tag 格式化**********************************************/
    /*************************************************************************************/

    /**
     * 设置富文本关键字,tag格式
     *
     * @param document
     * @param keyword
     * @return
     */
    public static String formatKeywordWithTag(Document document, String keyword, int textSizeSp) {
        return formatKeywordWithTag(document, keyword, sDefKeyWordColor, textSizeSp);
    }

    /**
     * 设置富文本关键字,tag格式
     * 示例：<b><xhfont style="color:#FF4BCABA; font-size:18px">专</xhfont></b>
     *
     * @param document
     * @param keyword
     * @param keywordColor
     * @param textSizeSp   等于0 不改变文本大小
     * @return
     */
    public static String formatKeywordWithTag(Document document, String keyword, @ColorInt int keywordColor, int textSizeSp) {
        // Uses the body's outer HTML, so the <body> tag itself is part of the returned string; a
        // null document gives "".
        return document != null ? formatKeywordWithTag(document.body().outerHtml(), keyword, keywordColor, textSizeSp) : "";
    }

    /**
     * 设置富文本关键字,tag格式
     *
     * @param html
     * @param keyword
     * @param textSizeSp
     * @return
     */
    public static String formatKeywordWithTag(String html, String keyword, int textSizeSp) {
        return formatKeywordWithTag(html, keyword, sDefKeyWordColor, textSizeSp);
    }


    /**
     * <p>
     * 设置富文本关键字
     *
     * @param html         HTML字符串，tag开头和结尾必须封闭
     * @param keyword      关键字
     * @param keywordColor 高亮颜色
     * @param textSizeSp   字体大小 等于0 不改变文本大小,
     * @return
     */
    public static String formatKeywordWithTag(String html, String keyword, @ColorInt int keywordColor, int textSizeSp) {
        // Empty or null input is returned as given, and an empty keyword never reaches
        // formatKeyword, whose search index would not advance on it.
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(keyword)) {
            return html;
        }
        // Splits the HTML at each tag: text before a tag is highlighted, the tag is copied
        // verbatim. With keyword "a", <p class="a">ab</p> keeps class="a" and becomes <p
        // class="a"><b><xhfont ...>a</xhfont></b>b</p>.
        Matcher matcherTag = PATTERN_ANY_TAG.matcher(html);
        StringBuilder builder = new StringBuilder();
        int lastEnd = 0;
        while (matcherTag.find()) {
            String clearStr = html.substring(lastEnd, matcherTag.start());
            //每次循环循环前清理字符串中的关键字
            builder.append(formatKeywordWithSpecialChar(clearStr, keyword, keywordColor, textSizeSp));//清理字符串
            //需要忽略的标签
            builder.append(matcherTag.group());
            // Segments are contiguous, so every character of the input is copied exactly once,
            // either as tag or as processed text.
            lastEnd = matcherTag.end();
        }

        // Text after the last tag, or the whole string when there are no tags, still needs
        // highlighting.
        String lastClearStr = html.substring(lastEnd);//最后一段字符串
        //每次循环循环前清理字符串中的关键字
        builder.append(formatKeywordWithSpecialChar(lastClearStr, keyword, keywordColor, textSizeSp));//清理字符串

        return builder.toString();
    }

    /**
     * 清理 “&xxxx;” 这样的特殊字符
     *
     * @param tagStr
     * @return
     */
    private static String formatKeywordWithSpecialChar(String tagStr, String keyword, @ColorInt int keywordColor, int textSizeSp) {
        // Entities matching &[a-z]{2,4}; such as "&nbsp;" are copied whole, so a keyword like "nb"
        // never splits one. An empty segment gives "" rather than null.
        if (TextUtils.isEmpty(tagStr)) {
            return "";
        }
        // Gated by the global debug flag because this runs for every text segment.
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "clearTagStr : " + tagStr);
        }
        int lastEnd = 0;
        // Same split-and-copy scheme as formatKeywordWithTag one level down, with entities as the
        // separators instead of tags.
        Matcher matcherSpecial = PATTERN_SPECIAL_CHAR.matcher(tagStr);
        StringBuilder builder = new StringBuilder();
        while (matcherSpecial.find()) {
            int start = matcherSpecial.start();
            String clearStr = tagStr.substring(lastEnd, start);
            //清理  ---start
            builder.append(formatKeyword(clearStr, keyword, keywordColor, textSizeSp));
            //清理  ---end
            builder.append(matcherSpecial.group());//需要过滤掉的特殊字符
            if (QTUtils.IS_DEBUG) {
                QTLogUtils.i(TAG, "clearStr : [" + clearStr + "]" + ", matcherSpecial : [" + matcherSpecial.group() + "]");
            }
            lastEnd = matcherSpecial.end();
        }
        String lastClearStr = tagStr.substring(lastEnd);
        //清理  ---start
        builder.append(formatKeyword(lastClearStr, keyword, keywordColor, textSizeSp));
        //清理  ---end
        return builder.toString();
    }

    /*************************************************************************************/
    /*********************************style 格式化**********************************************/
    /*************************************************************************************/
    /**
     * 设置富文本关键字,style格式,用于Html.fromHtml()
     * 格式：<?xhp style="color:?; font-size:?px">在?下，能够使物体的运动状态发生改变?</?xhp>
     *
     * @param html
     * @param keyword
     * @param textColor  默认字体颜色
     * @param textSizesp 默认字体
     * @return
     */
    public static String formatKeyWordHtml(String html, int textSizesp, @ColorInt int textColor, String
            keyword, @ColorInt int keywordColor, SparseArray<String> imgSrcSparseArray) {

        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(keyword)) {
            return html;
        }
        // Jsoup wraps the fragment in html and body elements, so later steps read parse.body().
        final Document parse = Jsoup.parse(html);
        // Sources are recorded in document order (0, 1, 2…) before the img is removed, so the
        // caller can restore pictures by index. Removal comes before formula conversion, so
        // generated formula images stay in the text.
        if (imgSrcSparseArray != null) {
            Elements imgElements = parse.select("img");
            if (imgElements != null && imgElements.size() != 0) {
                for (int i = 0; i < imgElements.size(); i++) {
                    Element imgElement = imgElements.get(i);
                    String attr = imgElement.attr("src");
                    imgSrcSparseArray.put(i, attr);
                    //过滤img属性
                    imgElement.remove();
                }
            }
        }
        // Formulas become img elements pointing at cache files before cleaning, so they survive
        // the whitelist below; formulas containing the keyword are marked by background color
        // rather than by a wrapped tag.
        replaceFormulaToImgWithKeyword(keyword, keywordColor, textSizesp, parse);
        //过滤标签属性 只保留 img 的 src 属性
        Whitelist whitelist = Whitelist.none();
        whitelist.addAttributes("img", "src");
        // Every tag except img is dropped with its text kept, and img keeps only src. Text comes
        // back entity-escaped, e.g. & as &amp;, which the entity layer later leaves intact.
        String text = Jsoup.clean(parse.body().html(), whitelist);
        //设置关键字
        String keywordText = formatKeywordWithImg(text, keyword, keywordColor, textSizesp);
        //设置默认字体颜色与大小
        String styleStr = QTQuestionFormat.getStyleStr(textColor, textSizesp);
        // Keyword wrapping has to run after cleaning, since the clean step would strip the b and
        // xhfont tags; the outer xhp element carries the default color and size.
        return wrapTagWithAttr(keywordText, "xhp", "style", styleStr);
    }

    /**
     * 清理 img
     *
     * @param tagStr
     * @return
     */
    private static String formatKeywordWithImg(String tagStr, String keyword, @ColorInt int keywordColor, int
            textSizeSp) {

        // Third split-and-copy layer: img tags are the separators, and text between them goes
        // through the entity layer and then formatKeyword.
        int lastEnd = 0;
        Matcher matcherSpecial = PATTERN_IMG_TAG.matcher(tagStr);
        StringBuilder builder = new StringBuilder();
        while (matcherSpecial.find()) {
            int start = matcherSpecial.start();
            String clearStr = tagStr.substring(lastEnd, start);
            //清理  ---start
            builder.append(formatKeywordWithSpecialChar(clearStr, keyword, keywordColor, textSizeSp));
            //清理  ---end
            builder.append(matcherSpecial.group());//img标签原样保留
            lastEnd = matcherSpecial.end();
        }
        String lastClearStr = tagStr.substring(lastEnd);
        //清理  ---start
        builder.append(formatKeywordWithSpecialChar(lastClearStr, keyword, keywordColor, textSizeSp));
        //清理  ---end
        return builder.toString();
    }

    /**
     * 清理文本中的关键字
     */
    private static String formatKeyword(String cs, String keyword, @ColorInt int keywordColor, int textSizeSp) {
        // Empty segments, common between adjacent tags, give "" without searching.
        if (TextUtils.isEmpty(cs)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int end = 0;
        // Non-overlapping left-to-right search: for "aaa" and keyword "aa" the first two
        // characters are wrapped and the third is copied as is, because the next search starts at
        // index 2.
        int index = cs.indexOf(keyword);
        while (index != -1) {
            sb.append(cs, end, index);
            sb.append(wrapKeyword(keyword, keywordColor, textSizeSp));
            end = keyword.length() + index;
            index = cs.indexOf(keyword, end);
        }
        // Copies the tail after the last match, or the whole segment when the keyword never
        // occurs.
        return sb.append(cs, end, cs.length()).toString();
    }

    /**
     * 根据文字颜色，字体大小设置关键字
     * 格式： <b><xhfont style="color:#FF4BCABA; font-size:18px">专</xhfont></b>
     *
     * @param keyword
     * @param keywordColor
     * @param textSizeSp
     * @return
     */
    public static String wrapKeyword(String keyword, @ColorInt int keywordColor, int textSizeSp) {
        // Style comes from QTQuestionFormat.getStyleStr with the keyword color and size; the b
        // wrapper adds bold on top.
        String styleStr = QTQuestionFormat.getStyleStr(keywordColor, textSizeSp);
        String fontText = wrapTagWithAttr(keyword, "xhfont", "style", styleStr);
        return "<b>" + fontText + "</b>";
    }

    /**
     * 根据给定的标签和style包装Text
     * 示例：<replacetag style="">原标签</replacetag>
     *
     * @return
     */
    public static String wrapTagWithAttr(String srcTag, @NonNull String replaceTag, @NonNull String replaceAttr,
                                         @NonNull String replaceAttrValue) {
        // Pieces are concatenated as given, so wrapTagWithAttr("x", "xhfont", "style", s) yields
        // <xhfont style="s">x</xhfont>.
        return "<" + replaceTag + " " + replaceAttr + "=\"" + replaceAttrValue + "\">" + srcTag + "</" + replaceTag +
                ">";
    }

    /**************************************************关键字替换 Latex与Img***********************************************/

    /**
     * html中的公式转为 img
     *
     * @param textColor 字体颜色
     * @param bgColor   公式图片背景颜色
     * @param textSizeSp
     */
    public static void replaceFormulaToImg(@ColorInt int textColor, @ColorInt int bgColor, int textSizeSp, Document document) {
        // With no interceptor every formula uses bgColor.
        replaceFormulaToImg(textColor, bgColor, textSizeSp, document, null);
    }


    /**
     * html中的公式转为 img,并设置背景色
     *
     * @param document
     * @param keyword
     * @param textSizeSp
     */
    public static void replaceFormulaToImgWithKeyword(String keyword, int textSizeSp, Document document) {
        replaceFormulaToImgWithKeyword(keyword, sDefKeyWordColor, textSizeSp, document);
    }

    /**
     * html中的公式转为 img,并设置背景色
     *
     * @param keywordBackgroundColor
     * @param textSizeSp
     * @param document
     */
    public static void replaceFormulaToImgWithKeyword(String keyword, @ColorInt int keywordBackgroundColor, int
            textSizeSp, Document document) {
        // Formulas without the keyword are drawn black on transparent; those containing it get the
        // keyword color at reduced alpha behind them.
        replaceFormulaToImgWithKeyword(BLACK_COLOR, TRANSPARENT_COLOR, keyword, keywordBackgroundColor, textSizeSp,
                document);
    }

    private static final int BLACK_COLOR = Color.BLACK;

    private static final int TRANSPARENT_COLOR = Color.TRANSPARENT;

    /**
     * html中的公式转为 img,并设置背景色,字体颜色
     *
     * @param textColor
     * @param bgColor
     * @param keyword
     * @param keywordBackgroundColor
     * @param textSizeSp
     * @param document
     */
    public static void replaceFormulaToImgWithKeyword(@ColorInt int textColor, @ColorInt int bgColor, String keyword,
                                                      @ColorInt int keywordBackgroundColor, int textSizeSp,
                                                      Document document) {
        // The anonymous interceptor lives for one call, so its background color is computed at
        // most once per document.
        replaceFormulaToImg(textColor, bgColor, textSizeSp, document, new ILatexInterceptor() {

            int mInterceptBgColor = -1;

            @Override
            public boolean onIntercept(@NonNull String latex) {
                return isFormulaContainsKeyWord(latex, keyword);
            }

            @Override
            public int onInterceptBgColor() {
                // -1 marks "not computed yet"; the computed color has alpha 38, so it never equals
                // -1 (opaque white) and the value is filled once.
                if (mInterceptBgColor == -1) {
                    mInterceptBgColor = initFormulaKeyWordColor(keywordBackgroundColor);
                }
                return mInterceptBgColor;
            }
        });
    }

    /**
     * 判断latex是否包含关键字
     *
     * @param latex       公式latex表达式，已经通过 {@link Html#fromHtml html} 转换过
     * @param keyword
     * @return
     */
    public static boolean isFormulaContainsKeyWord(@NonNull String latex, @NonNull String keyword) {
        // Searches only the text between \frac commands, so a keyword never matches letters of the
        // command itself: with keyword "ac", "a\frac{1}{2}" gives false because the segments are
        // "a" and "{1}{2}".
        int index = latex.indexOf("\\frac");
        int nextIndex = 0;
        while (index != -1) {
            String substring = latex.substring(nextIndex, index);
            if (!TextUtils.isEmpty(substring) && substring.contains(keyword)) {
                return true;
            }
            nextIndex = index + "\\frac".length();
            index = latex.indexOf("\\frac", nextIndex);
        }
        // The segment after the last \frac, or the whole latex when it has none, is checked last.
        return latex.substring(nextIndex).contains(keyword);
    }

    /**
     * 公式关键字背景颜色，透明度为 15%
     *
     * @return
     */
    public static int initFormulaKeyWordColor(@ColorInt int keywordBackgroundColor) {
        // Integer arithmetic: 256 * 15 / 100 = 38, about 15% of 255; the input color's own alpha
        // is discarded.
        int alpha = 256 * 15 / 100;
        return Color.argb(alpha, Color.red(keywordBackgroundColor), Color
                .green(keywordBackgroundColor), Color.blue(keywordBackgroundColor));
    }

    /**
     * 公式转换为 img
     *
     * @param textColor
     * @param bgColor
     * @param textSizeSp
     * @param document
     * @param iLatexInterceptor
     */
    public static void replaceFormulaToImg(@ColorInt int textColor, @ColorInt int bgColor, int textSizeSp, Document
            document, ILatexInterceptor iLatexInterceptor) {
        // Modifies document in place; the caller serializes it afterwards.
        Elements elements = getFormulaElements(document);
        if (QTUtils.isListEmpty(elements)) {
            return;
        }

        // The cache directory must exist before any PNG is written; if it cannot be created, the
        // document is left untouched.
        File file = new File(QTUtils.MATH_CACHE_DIR);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                QTLogUtils.e(TAG, "公式图片缓存父目录创建失败!!!");
                return;
            }
        }

        for (int i = 0; i < elements.size(); i++) {
            final Element element = elements.get(i);
            final String html = element.html();
            // fromHtml turns entities into characters and drops inner tags, so "&lt;" in the
            // element becomes "<" in the latex.
            final Spanned spanned = Html.fromHtml(html);
            String latex = spanned.toString();//含关键字的公式latex表达式
            // Formulas with no text are left as they are.
            if (TextUtils.isEmpty(latex)) {
                continue;
            }

            //根据latex表达式中是否含有关键字，来设置不同的背景颜色
            int bgColorReal = bgColor;
            // The interceptor receives the decoded latex, so keyword matching sees characters
            // rather than entities.
            boolean isIntercept = iLatexInterceptor != null && iLatexInterceptor.onIntercept(latex);
            if (isIntercept) {
                bgColorReal = iLatexInterceptor.onInterceptBgColor();//关键字背景颜色
            }

            //转为img标签，替换原有内容
            Element imgElement = convertLatex2ImgElement(textColor, bgColorReal, textSizeSp, latex);
            // A formula whose image could not be written keeps its original element.
            if (new File(imgElement.attr("src")).length() <= 0) {
                continue;
            }
            element.replaceWith(imgElement);
        }
    }

    /*************************************文本替换公式标签***********************************************/

    /**
     * 获取公式元素
     *
     * @return
     */
    private static Elements getFormulaElements(@NonNull Document document) {
        // Formulas are recognized solely by the mathquill-embedded-latex class; other markup is
        // not converted.
        return document.getElementsByClass("mathquill-embedded-latex");
    }

    /**
     * latex转为image 标签
     *
     * @return
     */
    @NonNull
    private static Element convertLatex2ImgElement(@ColorInt int textColor, @ColorInt int bgColor, int textSizeSp,
                                                   @NonNull String latex) {
        String fileName = "";
        // The four values are joined as decimal strings before hashing, so the same formula in
        // another color or size gets its own file.
        fileName = XHEncryptUtil.encryptMD5ToString(latex + textColor + bgColor + textSizeSp);

        //当前公式MD5加密路径---MD5(latex--字体颜色--背景颜色--字体大小)
        String curFormulaCachePath = QTUtils.MATH_CACHE_DIR + fileName;
        File formulaCacheFile = new File(curFormulaCachePath);
        boolean isCunzai = formulaCacheFile.exists();

        // A missing or zero-length file is rendered again; a non-empty one is reused without
        // rendering.
        if (!isCunzai || formulaCacheFile.length() <= 0) {
            FileOutputStream out = null;
            try {
                long s = System.currentTimeMillis();
                Bitmap bitmap = BitmapUtils.latex2Bitmap(latex, textColor, bgColor, textSizeSp);
                long e = System.currentTimeMillis();
                if (QTUtils.IS_DEBUG) {
                    QTLogUtils.i(TAG, "公式图片已经保存;getBitmap()共耗时 >>> " + (e - s) + "毫秒");
                }
                out = new FileOutputStream(curFormulaCachePath);
                // PNG is lossless, so the quality argument 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (Exception e) {
                // After a failure the file is removed, so the caller keeps the original element and
                // the length check above tries again on the next call.
                e.printStackTrace();
                formulaCacheFile.delete();
            } finally {
                if (out != null) {
                    try {
                        // Closing in finally covers both the success path and the exception path.
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The element is returned even if writing failed; replaceFormulaToImg checks the file
        // length before using it.
        Element imgElement = new Element("img");
        imgElement.attr("src", curFormulaCachePath);
        return imgElement;
    }
}
