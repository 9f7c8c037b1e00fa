/*
 * Stand-in for com.xh.richtext.XHRichText, the maker's rich-text view, which is not available here.
 * It extends the project's XHTextEditView, so it is compiled with the app's sources. The HTML is
 * rendered with android.text.Html; the image-holder registry of the real view stays empty, so the
 * holder lookups give nothing. Callback.onClickTranslate takes the project's
 * format.span.ClickTranslateSpan.ClickTranslateHolder.
 */
package com.xh.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.xh.questiontype.core.XHTextEditView;
import com.xh.questiontype.format.span.ClickTranslateSpan;

public class XHRichText extends XHTextEditView {

    private Callback mCallback;
    private SpannableStringBuilder mBuilder;
    private float mImageScale = 1f;
    private final SparseArray<ImageHolder> mDoingImgHolderSparse = new SparseArray<>();

    public XHRichText(Context context) {
        super(context);
    }

    public XHRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XHRichText callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    /** Renders the HTML and shows it; the builder is made anew on every call. */
    public XHRichText text(String html) {
        mBuilder = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        setText(mBuilder);
        return this;
    }

    public void setImageScale(float imageScale) {
        mImageScale = imageScale;
    }

    /** Null before the first text(). */
    public SpannableStringBuilder getBuilder() {
        return mBuilder;
    }

    public SparseArray<ImageHolder> getDoingImgHolderSparse() {
        return mDoingImgHolderSparse;
    }

    public ImageHolder getCurSelectedHolder() {
        return null;
    }

    public ImageHolder getProofreadImageHolderByIndex(int index) {
        return null;
    }

    public ImageHolder getAnotherJudgeHolder(int letterIndex, ImageHolder holder) {
        return null;
    }

    /** Puts the bitmap into the drawable of the holder's span and redraws. */
    public void fillBmp(UrlDrawable drawable, ImageHolder holder, Bitmap bitmap) {
        if (drawable != null) {
            drawable.setBitmap(bitmap);
        }
        invalidate();
    }

    public interface Callback {
        void onImageClick(TextView textView, SpannableStringBuilder builder, ImageHolder curSelected, ImageHolder clicked);

        void onClickTranslate(View view, ClickTranslateSpan.ClickTranslateHolder holder);

        void onFix(ImageHolder holder);

        boolean onLinkClick(String url);
    }

    /** One image of the rendered HTML. */
    public static class ImageHolder {
        private String src;
        private int index = -1;
        private int imgType;
        private int questionIndex = -1;
        private int subIndex = -1;
        private int width;
        private int height;
        private int start;
        private int end;
        private int status;
        private int judgeImgStatus = -1;
        private int wrongAnswerCount = -1;
        private boolean imgCanChange;
        private boolean correct;
        private boolean doingImg;
        private byte proofreadResult;

        public String getSrc() {
            return src;
        }

        public int getIndex() {
            return index;
        }

        public int getImgType() {
            return imgType;
        }

        public int getQuestionIndex() {
            return questionIndex;
        }

        public int getSubIndex() {
            return subIndex;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getJudgeImgStatus() {
            return judgeImgStatus;
        }

        public void setJudgeImgStatus(int judgeImgStatus) {
            this.judgeImgStatus = judgeImgStatus;
        }

        public int getWrongAnswerCount() {
            return wrongAnswerCount;
        }

        public void setWrongAnswerCount(int wrongAnswerCount) {
            this.wrongAnswerCount = wrongAnswerCount;
        }

        public boolean isImgCanChange() {
            return imgCanChange;
        }

        public boolean isCorrect() {
            return correct;
        }

        public boolean isDoingImg() {
            return doingImg;
        }

        public byte getProofreadResult() {
            return proofreadResult;
        }

        public void setProofreadResult(byte proofreadResult) {
            this.proofreadResult = proofreadResult;
        }
    }

    /** Drawable of an image span: draws its bitmap over its bounds. */
    public static class UrlDrawable extends Drawable {
        private Bitmap mBitmap;

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, null, getBounds(), null);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
