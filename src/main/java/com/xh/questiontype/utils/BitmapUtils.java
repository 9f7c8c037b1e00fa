/*
 * Turns Base64 strings, mipmap resources and LaTeX text into bitmaps and drawables for the
 * question views. Most drawable methods follow one path: decode or draw a bitmap, scale it through
 * scaleMixedBitmap, validate or scaleBitmap, then wrap it in convertBitmap2Drawable with bounds
 * set to its pixel size. The index builders draw a centered text label over a background image
 * with the static canvas, paint and matrix, which each call reconfigures before use. Scaling
 * consumes its input: scaleBitmap recycles the source whenever either factor is not 1, so a source
 * bitmap must not be used after it is passed in.
 */
package com.xh.questiontype.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;

import com.xh.questiontype.QTConfiguration;
import com.xh.questiontype.R;
import com.xh.questiontype.constants.QTConstants;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.io.ByteArrayOutputStream;

import org.scilab.forge.jlatexmath.core.AjLatexMath;
import org.scilab.forge.jlatexmath.core.Insets;
import org.scilab.forge.jlatexmath.core.TeXFormula;
import org.scilab.forge.jlatexmath.core.TeXIcon;

/**
 * <p>图片工具类</p>
 *
 */

public class BitmapUtils {
    private static final String MIXED_BITMAP = "mixedBitmap";
    /**
     * Shared by the index builders, which retarget it with setBitmap before drawing each label.
     */
    private static Canvas sCanvas = new Canvas();
    /**
     * Public and shared; each builder sets color and text size before measuring, and
     * createCorrectIndexBitmap leaves the size at qt_sp_12 when it returns.
     */
    public static TextPaint sPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset before each use; the builders draw the background with it reset, so the image lands at
     * the origin unscaled.
     */
    private static Matrix sMatrix = new Matrix(); // matrix for transforms
    /**
     * The log tag carries the device model so LaTeX sizes can be compared across devices.
     */
    private static final String LATEX_TAG = Build.MODEL + "_latex";

    private BitmapUtils() {

    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line breaks
     * in the output.
     */
    public static String convertBitmapToBase64(Bitmap b) {
        if (b == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Null or empty input gives null; malformed Base64 throws and is caught here, and bytes that
     * are not an image make decodeByteArray return null.
     */
    public static Bitmap convertBase64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        Bitmap bm;
        try {
            byte[] byteArray = Base64.decode(base64, Base64.DEFAULT);
            bm = BitmapFactory.decodeByteArray(byteArray, 0,
                    byteArray.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bm;
    }

    /**
     * Null when decoding fails; otherwise the decoded bitmap is recycled and replaced by its
     * scaled copy unless scale is 1.
     */
    public static Drawable convertBase64ToDrawable(String base64, float scale) {
        Bitmap b = convertBase64ToBitmap(base64);
        if (b == null) {
            return null;
        }
        Bitmap scaleBitmap = scaleBitmap(b, scale);
        return convertBitmap2Drawable(scaleBitmap);
    }

    /**
     * Unlike the overload above, a failed decode still yields a BitmapDrawable, wrapping null with
     * no bounds set.
     */
    public static Drawable convertBase64ToDrawable(String base64, int designWidth, int designHeight) {
        return convertBitmap2Drawable(validate(convertBase64ToBitmap(base64), designWidth, designHeight));
    }

    public static Drawable convertBase64ToDrawable(String base64, int designWidth, int designHeight, float sx,
                                                   float sy) {
        return convertBitmap2Drawable(validate(convertBase64ToBitmap(base64), designWidth, designHeight, sx, sy));
    }

    public static Drawable convertBitmapToDrawable(Bitmap bitmap, int designWidth, int designHeight, float sx,
                                                   float sy) {
        return convertBitmap2Drawable(validate(bitmap, designWidth, designHeight, sx, sy));
    }

    /**
     * Bounds equal the bitmap's pixel size, so the caller does not need to size the drawable; with
     * a null bitmap the bounds stay empty.
     */
    public static Drawable convertBitmap2Drawable(Bitmap b) {
        Drawable drawable = new BitmapDrawable(QTConfiguration.sContext.getResources(), b);
        if (b != null) {
            drawable.setBounds(0, 0, b.getWidth(), b.getHeight());
        }
        return drawable;
    }

    /**
     * 秘笈库：创建下标变色的带框矩形
     */
    public static Drawable createSquareIndexDrawable(@DrawableRes int res, @ColorInt int color, String content,
                                                     float sx, float sy) {
        Bitmap bitmap = createRecIndexBitmap(QTConfiguration.sContext, res, color, content);
        // The 28 by 28 design size is only used when the new-version note flag is set; otherwise
        // sx and sy scale the bitmap directly.
        Bitmap bitmapScale = scaleMixedBitmap(bitmap, sx, sy, 28, 28);
        return convertBitmap2Drawable(bitmapScale);
    }

    /**
     * 秘笈库：创建"选择正误"
     */
    public static Drawable createProofreadResultDrawable(@DrawableRes int res, float sx, float sy) {
        Bitmap bitmap = createBitmap(res);
        // 36 by 28 design size, applied the same way as in createSquareIndexDrawable.
        Bitmap bitmapScale = scaleMixedBitmap(bitmap, sx, sy, 36, 28);
        return convertBitmap2Drawable(bitmapScale);
    }

    /**
     * 创建图片
     */
    public static Drawable createDrawable(@DrawableRes int res) {
        return createDrawable(res, 1f, 1f);
    }

    /**
     * 创建图片
     */
    public static Drawable createDrawable(@DrawableRes int res, float sx, float sy) {
        return convertBitmap2Drawable(createBitmap(res, sx, sy));
    }

    /**
     * 创建图片
     */
    public static Bitmap createBitmap(@DrawableRes int res) {
        return BitmapFactory.decodeResource(QTConfiguration.sContext.getResources(), res);
    }

    public static Bitmap createBitmap(@DrawableRes int res, float sx, float sy) {
        Bitmap bitmap = BitmapFactory.decodeResource(QTConfiguration.sContext.getResources(), res);
        return scaleBitmap(bitmap, sx, sy);
    }

    /**
     * 创建校对结果图片资源
     */
    public static Drawable createStemProofreadResultDrawable(byte result) {
        return createDrawable(initStemProofreadImgResId(result));
    }

    /**
     * 创建校对结果图片资源
     */
    public static Drawable createStemProofreadResultDrawable(byte result, float sx, float sy) {
        return createDrawable(initStemProofreadImgResId(result), sx, sy);
    }

    /**
     * 创建校对结果Bitmap
     */
    public static Bitmap createStemProofreadResultBitmap(byte result) {
        return createStemProofreadResultBitmap(result, 1f, 1f);
    }

    /**
     * 创建校对结果Bitmap
     */
    public static Bitmap createStemProofreadResultBitmap(byte result, float sx, float sy) {
        return createBitmap(initStemProofreadImgResId(result), sx, sy);
    }

    /**
     * 初始化校对结果图片资源
     */
    public static int initStemProofreadImgResId(byte result) {
        int resId_stem;
        // 1 gives the right icon and 3 the half-right icon; every other value, including 0 and 2,
        // gives the wrong icon.
        switch (result) {
            case 1:
                resId_stem = R.mipmap.qt_ic_proofread_right_red_small;
                break;
            case 3:
                resId_stem = R.mipmap.qt_ic_proofread_half_right_red_small;
                break;
            default:
                resId_stem = R.mipmap.qt_ic_proofread_wrong_red_small;
                break;
        }
        return resId_stem;
    }

    @Deprecated
    public static Bitmap createRecIndexBitmap(@NonNull Context context, @DrawableRes int resId,
                                              @ColorInt int color, int index, boolean isCorrect) {
        Bitmap bitmap;
        // The isCorrect branch ignores the passed context and uses QTConfiguration.sContext.
        if (isCorrect) {
            bitmap = createCorrectRecIndexBitmap(resId, color, index);
        } else {
            String content = String.valueOf(index);
            bitmap = createRecIndexBitmap(context, resId, color, content);
        }
        return bitmap;
    }

    @Deprecated
    public static Bitmap createRecIndexBitmap(@NonNull Context context, @DrawableRes int resId, @ColorInt int color,
                                              String content, boolean isCorrect) {
        Bitmap bitmap;
        if (isCorrect) {
            bitmap = createCorrectIndexBitmap(context, resId, color, content);
        } else {
            bitmap = createRecIndexBitmap(context, resId, color, content);
        }
        return bitmap;
    }

    /**
     * 秘笈库：创建作业识屏：题目序号未操作的图片
     */
    public static Drawable createRecIndexUndoDrawable() {
        return createRecIndexUndoDrawable(1f, 1f);
    }

    public static Drawable createRecIndexUndoDrawable(float sx, float sy) {
        return createRecIndexDrawable(R.mipmap.qt_ic_tv_undo_bg, Color.WHITE, "?", sx, sy);
    }

    /**
     * 秘笈库：创建作业识屏：题目序号选择操作的图片
     */
    public static Drawable createRecIndexSelectedDrawable(int index) {
        return createRecIndexSelectedDrawable(index, 1f, 1f);
    }

    public static Drawable createRecIndexSelectedDrawable(int index, float sx, float sy) {
        // The zero-based index is shown one-based, so 0 draws "1".
        String content = (index + 1) + "";
        return createRecIndexDrawable(R.mipmap.qt_ic_tv_doing_bg, Color.WHITE, content, sx, sy);
    }

    /**
     * 秘笈库：创建作业识屏：题目序号完成操作的图片
     */
    public static Drawable createRecIndexFinishedDrawable(int index) {
        return createRecIndexFinishedDrawable(index, 1f, 1f);
    }

    public static Drawable createRecIndexFinishedDrawable(int index, float sx, float sy) {
        String content = (index + 1) + "";
        return createRecIndexDrawable(R.mipmap.qt_ic_tv_finished_bg, QTConstants.QTColor.TEXT_NUM_FINISHED_COLOR,
                content, sx, sy);
    }

    /**
     * 秘笈库：创建作业识屏：带文本框下标的图片
     */
    private static Drawable createRecIndexDrawable(@DrawableRes int res, @ColorInt int color, String content,
                                                   float sx, float sy) {
        Bitmap bitmap = createRecIndexBitmap(QTConfiguration.sContext, res, color, content);
        // Each of the undo, selected and finished labels uses a 64 by 28 design size.
        return convertBitmap2Drawable(scaleMixedBitmap(bitmap, sx, sy, 64, 28));
    }

    /**
     * 秘笈库：创建作业识屏：已批阅的序号列表中的未批选中
     */
    public static Drawable createCorrectRecIndexSelectedDrawable(int index) {
        return createCorrectRecIndexSelectedDrawable(index, 1f, 1f);
    }

    public static Drawable createCorrectRecIndexSelectedDrawable(int index, float sx, float sy) {
        return convertBitmap2Drawable(createCorrectRecIndexBitmap(R.mipmap.qt_ic_tv_doing_bg, Color.WHITE, index, sx,
                sy));
    }

    /**
     * 秘笈库：创建作业识屏：已批阅的序号列表中的题目批阅完成
     */
    public static Drawable createCorrectRecIndexFinishedDrawable(int index) {
        return createCorrectRecIndexFinishedDrawable(index, 1f, 1f);
    }

    public static Drawable createCorrectRecIndexFinishedDrawable(int index, float sx, float sy) {
        return convertBitmap2Drawable(createCorrectRecIndexBitmap(R.mipmap.qt_ic_tv_finished_bg,
                QTConstants.QTColor.TEXT_NUM_FINISHED_COLOR, index, sx, sy));
    }

    /**
     * 秘笈库：创建作业识屏：已批阅的序号列表中的未批纠正
     */
    public static Bitmap createCorrectRecIndexBitmap(@DrawableRes int resId, @ColorInt int color, int index) {
        String content = String.valueOf(index);
        Bitmap bitmap;
        // -1 draws the centered "未批" label with no suffix; any other index goes to
        // createCorrectIndexBitmap, which appends " 人错" after the number.
        if (index == -1) {   //未批纠正
            content = "未批";
            bitmap = createRecIndexBitmap(QTConfiguration.sContext, resId, color, content);
        } else {
            bitmap = createCorrectIndexBitmap(QTConfiguration.sContext, resId, color, content);
        }
        return bitmap;
    }

    /**
     * 秘笈库：创建作业识屏：已批阅的序号列表中的未批纠正
     */
    public static Bitmap createCorrectRecIndexBitmap(@DrawableRes int resId, @ColorInt int color, int index, float sx,
                                                     float sy) {
        String content = String.valueOf(index);
        Bitmap bitmap;
        if (index == -1) {   // 未批纠正
            content = "未批";
            bitmap = createRecIndexBitmap(QTConfiguration.sContext, resId, color, content);
        } else {
            bitmap = createCorrectIndexBitmap(QTConfiguration.sContext, resId, color, content);
        }
        // Unlike the three-argument overload, the result here is already scaled to the 64 by 28
        // design size.
        return scaleMixedBitmap(bitmap, sx, sy, 64, 28);
    }

    /**
     * 秘笈库：缩放图片，与文字混合进行简单处理
     */
    public static Bitmap scaleMixedBitmap(Bitmap bitmap, float sx, float sy, int designWidth, int designHeight) {
        // A null bitmap, e.g. from a resource that could not be decoded, passes through as null.
        if (bitmap == null) {
            return null;
        }
        LogUtils.i(MIXED_BITMAP, "源bitmap = [" + bitmap.getWidth() + "_" + bitmap.getHeight() + "], sx = [" + sx +
                "], sy = [" + sy + "], designWidth = [" + designWidth + "], designHeight = [" + designHeight + "]");
        // 老笔记：直接返回源bitmap的基础上再根据分辨率等比缩放
        if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
            float designWidthScale = TextViewAdaptationUtil.dpSpToPxForcePrecision(designWidth);
            float designHeightScale = TextViewAdaptationUtil.dpSpToPxForcePrecision(designHeight);
            // 等比缩放（不影响适配）
            sx = sx * designWidthScale / bitmap.getWidth();
            sy = sy * designHeightScale / bitmap.getHeight();
        }

        // 缩放bitmap
        Bitmap bitmapScale = scaleBitmap(bitmap, sx, sy);
        LogUtils.i(MIXED_BITMAP, "mixed_bitmap = [" + bitmapScale.getWidth() + "_" + bitmapScale.getHeight() +
                "], sx = [" + sx + "], sy = [" + sy + "], designWidth = [" + designWidth + "], designHeight = [" +
                designHeight + "]");
        return bitmapScale;
    }

    /**
     * 秘笈库：创建下标类型的图片
     */
    public static Bitmap createRecIndexBitmap(@NonNull Context context, @DrawableRes int resId, @ColorInt int color,
                                              String content) {
        // Returns null when the resource cannot be decoded as a bitmap.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        if (b == null) {
            return null;
        }
        sMatrix.reset();
        int w = b.getWidth();
        int h = b.getHeight();
        // A blank copy with the background's size and config; the background is only drawn when
        // content is non-empty, so empty content returns a blank bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w, h, b.getConfig());
        sCanvas.setBitmap(bitmap);

        sPaint.setColor(color);
        sPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.qt_sp_18));
        // 使用Matrix和Paint两种技术后的Bitmap信息
        if (!TextUtils.isEmpty(content)) {
            float textWidth = sPaint.measureText(content, 0, content.length());
            float textHeight = sPaint.descent() - sPaint.ascent();
            // The background goes down first so the text is drawn over it.
            sCanvas.drawBitmap(b, sMatrix, sPaint);
            float centerX = w >> 1;
            float centerY = h >> 1;
            // The baseline is set so the text box is centered vertically: with h 56, ascent -17
            // and descent 5, textHeight is 22 and the baseline is 28 - 5 + 11 = 34, putting the
            // glyphs between 17 and 39.
            float baseY = centerY - sPaint.descent() + textHeight / 2;
            // Horizontal centering, e.g. w 128 and text 20 wide start the text at 54.
            float baseX = centerX - textWidth / 2;
            sCanvas.drawText(content, 0, content.length(), baseX, baseY, sPaint);
        }

        if (!b.isRecycled()) {
            // Only the new bitmap is returned, so the decoded background is recycled here.
            b.recycle();
        }
        return bitmap;
    }

    /**
     * 秘笈库：创建批阅下标
     */
    public static Bitmap createCorrectIndexBitmap(@DrawableRes int resId, @ColorInt int color, String content) {
        return createCorrectIndexBitmap(QTConfiguration.sContext, resId, color, content);
    }

    public static Bitmap createCorrectIndexBitmap(@NonNull Context context, @DrawableRes int resId, @ColorInt int
            color, String content) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        if (b == null) {
            return null;
        }
        sMatrix.reset();
        int w = b.getWidth();
        int h = b.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, b.getConfig());
        sCanvas.setBitmap(bitmap);
        sPaint.setColor(color);
        sPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.qt_sp_18));
        // 使用Matrix和Paint两种技术后的Bitmap信息
        if (!TextUtils.isEmpty(content)) {
            float textWidth = sPaint.measureText(content, 0, content.length());
            float textHeight = sPaint.descent() - sPaint.ascent();
            // The suffix is not measured; its width is estimated as two qt_sp_12 units, plus one
            // pixel in the next line.
            float desWidth = context.getResources().getDimensionPixelSize(R.dimen.qt_sp_12);
            float desTotalWidth = textWidth + 2 * desWidth + 1;
            sCanvas.drawBitmap(b, sMatrix, sPaint);
            float centerX = w >> 1;
            float centerY = h >> 1;
            float baseY = centerY - sPaint.descent() + textHeight / 2;
            // Centers number and suffix as one block, e.g. text 20, unit 24 and w 128 give a total
            // of 69 and a left edge of 29.5.
            float contentWidth = centerX - desTotalWidth / 2;
            float baseX = contentWidth;
            sCanvas.drawText(content, 0, content.length(), baseX, baseY, sPaint);
            // The suffix starts right after the number on the same baseline.
            baseX += textWidth;

            // The smaller size only affects the suffix; the baseline stays the same, so both parts
            // share a bottom line.
            sPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.qt_sp_12));

            sCanvas.drawText(" 人错", 0, " 人错".length(), baseX, baseY, sPaint);

        }

        if (!b.isRecycled()) {
            b.recycle();
        }
        return bitmap;
    }

    public static Bitmap validate(Bitmap bitmap, int designWidth, int designHeight) {
        return validate(bitmap, designWidth, designHeight, 1, 1);
    }

    /**
     * -1 for either design dimension skips design sizing and uses scaleX and scaleY directly;
     * otherwise the target is design size times scale, e.g. design 100 by 50, scale 2 and a 50 by
     * 50 bitmap give factors 4 and 2.
     */
    public static Bitmap validate(Bitmap bitmap, int designWith, int designHeight, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (designWith != -1 && designHeight != -1) {
            float scaleWidth = designWith;
            scaleWidth *= scaleX;
            float scaleHeight = designHeight;
            scaleHeight *= scaleY;
            return scaleBitmap(bitmap, scaleWidth / (float) bitmapWidth, scaleHeight / (float) bitmapHeight);
        } else {
            return scaleBitmap(bitmap, scaleX, scaleY);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return scaleBitmap(bitmap, scale, scale);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        if (bitmap == null) {
            return null;
        }
        // With both factors at 1 the same instance comes back with no copy or recycle; otherwise
        // the caller gets a new bitmap and the input is recycled.
        if (scaleX == 1f && scaleY == 1f) {
            return bitmap;
        }
        sMatrix.reset();
        sMatrix.postScale(scaleX, scaleY);
        // filter true smooths the scaled pixels with bilinear sampling.
        Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), sMatrix, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return scaleBitmap;
    }

    /**
     * 使用{@link org.scilab.forge.jlatexmath.core.TeXFormula#getPartialTeXFormula} 可以做到只转换局部字符串。
     * 而不用全部转换，且只会显示并保留有用的数据，不会出现空格
     */
    public static Bitmap latex2Bitmap(String latex, @ColorInt int textColor, @ColorInt int backgroundColor, float
            textSize) {
        // Uses 5 for every inset and no extra width or height scale.
        return latex2Bitmap(latex, textColor, backgroundColor, textSize, 1, 1, new Insets(5, 5, 5, 5));
    }

    public static Bitmap latexInput2Bitmap(String latex, @ColorInt int textColor, @ColorInt int backgroundColor, float
            textSize) {
        return latexInput2Bitmap(latex, textColor, backgroundColor, textSize, 1, 1);
    }

    /**
     * 使用{@link org.scilab.forge.jlatexmath.core.TeXFormula#getPartialTeXFormula} 可以做到只转换局部字符串。
     * 而不用全部转换，且只会显示并保留有用的数据，不会出现空格
     */
    public static Bitmap latexInput2Bitmap(String latex, @ColorInt int textColor, @ColorInt int backgroundColor, float
            textSize, float widthScale, float heightScale) {
        // The same rendering as latex2Bitmap, but with insets 5, 10, 5, 0 instead of 5 on all
        // sides.
        return latex2Bitmap(latex, textColor, backgroundColor, textSize, widthScale, heightScale, new Insets(5,
                10, 5, 0));
    }

    /**
     * 使用{@link org.scilab.forge.jlatexmath.core.TeXFormula#getPartialTeXFormula} 可以做到只转换局部字符串。
     * 而不用全部转换，且只会显示并保留有用的数据，不会出现空格
     */
    public static Bitmap latex2Bitmap(String latex, @ColorInt int textColor, @ColorInt int backgroundColor, float
            textSize, float widthScale,
                                      float heightScale, Insets insets) {
        Paint paint = AjLatexMath.getPaint();
        paint.setColor(textColor);
        // The new-version note flag picks the full typeface; otherwise the default typeface is
        // used.
        paint.setTypeface(TextViewAdaptationUtil.isNoteCreatedNewVersion() ? TextViewAdaptationUtil
                .getFullTypeface() :
                Typeface.DEFAULT);
        // getPartialTeXFormula converts only part of the string, so invalid parts do not stop the
        // whole formula from rendering.
        TeXFormula texFormula = TeXFormula.getPartialTeXFormula(latex);
        TeXIcon.TeXIconBuilder builder = texFormula.new TeXIconBuilder().setStyle(0
        ).setPixelSize(textSize).
                setWidth(9, 100, 0).setIsMaxWidth(true)
                .setInterLineSpacing(9,
                        5);
        TeXIcon texIcon = builder.build();
        // 这里，不要把insets信息删除。负数表示整个模板往某个方向平移，而不是单单制定某个方向的Inset值
        texIcon.setInsets(insets);
        // The bitmap size is the icon size times the given scale, passed through
        // oddIntToUpperEven; ARGB_4444 stores two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(TextViewAdaptationUtil.oddIntToUpperEven(texIcon.getIconWidth() *
                widthScale), TextViewAdaptationUtil.oddIntToUpperEven(texIcon
                .getIconHeight
                () * heightScale), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The background fills the whole bitmap, insets included, before the formula is painted at
        // 0, 0.
        canvas.drawColor(backgroundColor);
        texIcon.paintIcon(canvas, 0, 0);
        // When the adaptation ratio is not 1, the drawn bitmap is recycled and a scaled copy is
        // returned.
        bitmap = scaleBitmap(bitmap, TextViewAdaptationUtil.getAdaptationRadio());
        LogUtils.i(LATEX_TAG, "latex = [" + latex + "]; width = [" + bitmap.getWidth() + "]; height = [" + bitmap
                .getHeight() + "]");
        return bitmap;
    }

}
