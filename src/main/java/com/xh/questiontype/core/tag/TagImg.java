/*
 * Converts img elements into image spans. start reads src, the size and the class, records
 * region-answer images on the question content, and places an image span on an object replacement
 * character. That span is backed either by a drawable decoded from inline base64 data or by an
 * AsyncBitmapDrawable that GlideUtils fills. Remote loads are counted through the ImgAsyncCallback
 * methods: onLoadStarted raises a pending counter, and onLoadFinished lowers it and records each
 * source's state. When the counter reaches zero, the target TextView gets the builder again and
 * the combined state goes to the span click listener. A nested handler sends its loads to the
 * parent's callback instead.
 */
package com.xh.questiontype.core.tag;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.questiontype.bean.QTQuestionContent;
import com.xh.questiontype.core.ImgAsyncCallback;
import com.xh.questiontype.core.base.XHTagHandler;
import com.xh.questiontype.core.drawable.AsyncBitmapDrawable;
import com.xh.questiontype.core.span.XHStemDefImageSpan;
import com.xh.questiontype.utils.BitmapUtils;
import com.xh.questiontype.utils.GlideUtils;
import com.xh.questiontype.utils.QTStringUtils;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Node;

/**
 * @Function 标签img
 */
public class TagImg extends XHTagHandler implements ImgAsyncCallback
{
    public static final String TAG_NAME = "img";

    /**
     * 记录图片的实际尺寸，0位置为宽度，1位置为高度
     */
    private int[] mDimens = new int[2];

    /**
     * img标签计数器
     */
    private int mImgCounter;

    /**
     * 异步计数器 ， 记录剩余未完成异步操作的image的数量
     */
    private AtomicInteger mUnFinishedAsyncCount = new AtomicInteger();

    /**
     * 异步图片回掉结果 ， key-图片地址 , value-加载图片的状态
     */
    private Map<String, Integer> mImageStates = new ConcurrentHashMap<>();

    public TagImg()
    {
        super(TAG_NAME);
    }

    @Override
    public void onLoadStarted()
    {
        // Called once per remote image before its load, so the counter equals the number of loads
        // not yet finished.
        mUnFinishedAsyncCount.incrementAndGet();
        getSpanClickListener().onImageLoadState(1);
    }

    @Override
    public void onLoadFinished(String src, final int loadState)
    {
        // Only the decrement that reaches zero or below refreshes the text. With three images, the
        // first two finishes report 1, and the third sets the text and reports the combined state.
        int count = mUnFinishedAsyncCount.decrementAndGet();
        mImageStates.put(src, loadState);
        if (count <= 0)
        {
            // 说明图片异步加载全部结束了 ， 则刷新设置文本
            TextView textView = getTarget();
            if (textView != null)
            {
                // Setting the same builder again makes the view lay out its spans with the loaded
                // drawables.
                textView.setText(getSpannableBuilder());
            }

            int state = updateState();
            getSpanClickListener().onImageLoadState(state);
        }
        else
        {
            getSpanClickListener().onImageLoadState(1);
        }
    }

    /**
     * 获取图片加载状态 ， 返回第一个非0的状态，全部为0时返回0
     *
     */
    private int updateState()
    {
        // Walks the ConcurrentHashMap's key order. When several states are non-zero, the one
        // returned depends on map order, not on load order.
        Iterator<String> it = mImageStates.keySet().iterator();
        Integer state = null;
        while (it.hasNext())
        {
            String key = it.next();
            state = mImageStates.get(key);
            if (state != 0)
            {
                break;
            }
        }

        // state is still null only when the map is empty. If every recorded state is zero, the
        // loop leaves it at 0.
        if (state == null)
        {
            // 没有记录任何图片状态
            state = 0;
        }

        return state;
    }

    /**
     * 开始解析标签
     */
    @Override
    public void start(SpannableStringBuilder builder, @NonNull Node node)
    {
        // 解析属性
        Attributes attrs = node.attributes();

        // 1.获取图片的加载url；
        String url = attrs.get("src");
        // 2.获取分析图片属性
        //计算图片的宽和高；
        //height=408px; width=529px
        //style="height:20px; width:24px"
        analysisDimens(attrs, mDimens);
        // Either value is -1 when it could not be read from the attributes.
        int realWidth = mDimens[0];
        int realHeight = mDimens[1];

        // 3. 图片回答还是区域回答, 对标签img的class属性进行区分
        String clsName = attrs.get("class");
        // Only class "regionImg", matched in any case, stores the url and size on the question
        // content. Other images are only displayed.
        if ("regionImg".equalsIgnoreCase(clsName))
        {
            // 针对区域回答的情况， 记录图片的地址、以及宽、高，方便做自适应计算
            QTQuestionContent qc = getQuestionContent();
            if (qc != null)
            {
                qc.setFileDrawingUrl(url);
                qc.setAnswerImgWidth(realWidth);
                qc.setAnswerImgHeight(realHeight);
            }
        }

        // 4. 提供占位符
        XHStemDefImageSpan imageSpan = new XHStemDefImageSpan(null, url, this);
        ImgAsyncCallback callback = null;
        Drawable drawable = null;
        // Data URIs with an img or image media type are decoded at once and never touch the
        // pending counter.
        if (url.startsWith("data:img/") || url.startsWith("data:image/"))
        {
            // base64图片
            drawable = getBase64Drawable(url, realWidth, realHeight);
        }
        else
        {
            // 非base64图片
            // 5. 加载图片
            if (isPartOfParent())
            {
                // 嵌套标签
                callback = getParentImgAsyncCallback();
                // When a nested handler has no parent callback, the load still runs, but with a
                // null callback.
                if (callback != null)
                {
                    callback.onLoadStarted();
                }
            }
            else
            {
                // 当前标签就是根标签
                callback = this;
                // As the root handler, this object counts its own load and later receives
                // onLoadFinished.
                this.onLoadStarted();
            }

            AsyncBitmapDrawable asyncDrawable = new AsyncBitmapDrawable(url, realWidth, realHeight);
            // 必须设置~~ 不然不自动刷新
            asyncDrawable.setCallback(getTarget());
            drawable = asyncDrawable;

            // 注意，如果是子标签，需要传递根标签的回调接口给图片加载器
            GlideUtils.INSTANCE.load(url, asyncDrawable, realWidth, realHeight, getMaxShownWidthDp(), getImgScale(), imageSpan, callback);
        }

        // Reached when base64 decoding yields nothing, for example when the "base64," marker is
        // missing. The remote branch always sets a drawable. The framework's "unknown_image" is
        // used at its intrinsic size.
        if (drawable == null)
        {
            // 提供默认图片进行占位
            int resource = Resources.getSystem().getIdentifier("unknown_image", "drawable", "android");
            drawable = Resources.getSystem().getDrawable(resource);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        imageSpan.setDrawable(drawable);

        int start = builder.length();
        // 对象替换字符，作为图片span的载体
        builder.append("\uFFFC");
        // The image span covers exactly the one replacement character just appended.
        builder.setSpan(imageSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 结束解析标签
     */
    @Override
    public void end(SpannableStringBuilder builder, @NonNull Node node)
    {
        // img标签计数
        mImgCounter = mImgCounter + 1;
    }

    /**
     * 解析图片的宽和高；height=408px; width=529px，
     * 解析不到的尺寸记为 -1
     * style="margin:0 10px 0 0;height:85px;width:159px;" ， 传递px单位， 与textview字体大小单位sp对应
     */
    private void analysisDimens(Attributes attrs, int[] dimens)
    {
        // Any array other than a two-element one is left untouched.
        if (dimens == null || dimens.length != 2)
        {
            return;
        }

        String style = attrs.get("style");
        // Without a style attribute, the width and height attributes are used. When style is
        // present, those attributes are ignored, so style="margin:0" with width="529px" gives -1
        // for both.
        if (TextUtils.isEmpty(style))
        {
            String widthStr = attrs.get("width");
            String heightStr = attrs.get("height");
            dimens[0] = !TextUtils.isEmpty(widthStr) ? QTStringUtils.getPxDimens(widthStr) : -1;
            dimens[1] = !TextUtils.isEmpty(heightStr) ? QTStringUtils.getPxDimens(heightStr) : -1;
            return;
        }

        int width = -1;
        int height = -1;
        String[] array = style.split(";");
        String[] pair = null;
        String key = null;
        for (String tmp : array)
        {
            // An entry without a colon, or with more than one, is skipped. " height:85px" trims
            // its key to "height" and passes "85px" untrimmed to getPxDimens. Keys match
            // case-sensitively.
            pair = tmp.split(":");
            if (pair.length != 2)
            {
                continue;
            }
            key = pair[0].trim();
            switch (key)
            {
                case "width":
                    width = QTStringUtils.getPxDimens(pair[1]);
                    break;
                case "height":
                    height = QTStringUtils.getPxDimens(pair[1]);
                    break;
            }
        }
        dimens[0] = width;
        dimens[1] = height;
    }

    /**
     * 获取base64格式的drawable
     */
    private Drawable getBase64Drawable(String src, int realWidth, int realHeight)
    {
        Drawable drawable = null;
        String prefix = "base64,";
        // The payload is everything after the first "base64,". Without that marker, null is
        // returned and start falls back to the placeholder.
        int startIndex = src.indexOf(prefix);
        if (startIndex == -1)
        {
            return drawable;
        }

        String imgData = src.substring(startIndex + prefix.length());

        float scale = getImgScale();
        // When both sizes are declared, they are converted with dpSpToPxForcePrecision and used.
        // Otherwise the decoded bitmap's own size is used.
        if (realWidth != -1 && realHeight != -1)
        {
            int width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(realWidth);
            int height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(realHeight);
            drawable = BitmapUtils.convertBase64ToDrawable(imgData, width, height, scale, scale);
        }
        else
        {
            Bitmap bitmap = BitmapUtils.convertBase64ToBitmap(imgData);
            if (bitmap == null)
            {
                return null;
            }
            int width = bitmap.getWidth();
            float height = bitmap.getHeight();

            // 这种情况设置一个最大的宽度, 如果 maxShownWidth = -1， 则不需要大小变化
            int maxShownWidth = getMaxShownWidthDp();

            // Example: an 800x400 bitmap with a maximum of 400 gets height 400*400/800 = 200 and
            // width 400. Height is scaled before width is reassigned because the ratio needs the
            // old width, and it stays a float until conversion.
            if (maxShownWidth != -1 && width > maxShownWidth)
            {
                height *= maxShownWidth * 1.0F / width;
                width = maxShownWidth;
            }

            int widthPx = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(width);
            int heightPx = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(height);
            drawable = BitmapUtils.convertBitmapToDrawable(bitmap, widthPx, heightPx, scale, scale);
        }

        return drawable;
    }

}
