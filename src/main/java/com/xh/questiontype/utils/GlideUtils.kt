/*
 * Loads an image URL as a bitmap through Glide and shows it in an AsyncBitmapDrawable that sits
 * inside a stem image span, reporting the outcome to an optional ImgAsyncCallback. load builds a
 * new SimpleTarget for each request. Each of its three Glide callbacks passes a bitmap (the
 * loading placeholder, the downloaded image or the retry placeholder) through
 * fillAsyncBitmapDrawable, so every stage is sized by the same rules. On failure the target puts a
 * reload listener on the span that calls load again, and the next onLoadStarted removes it.
 */
package com.xh.questiontype.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.questiontype.QTConfiguration
import com.xh.questiontype.R
import com.xh.questiontype.core.IStemImgReLoadListener
import com.xh.questiontype.core.ImgAsyncCallback
import com.xh.questiontype.core.drawable.AsyncBitmapDrawable
import com.xh.questiontype.core.span.XHStemDefImageSpan
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil.dpSpToPxForcePrecision

/**
 *
 * 类说明: Glide 工具类
 */
object GlideUtils {
    /**
     * Log tag used only for the failure message below.
     */
    private var GLIDE = "Glide"
    /**
     * Resolved once, when the object is first used, so QTConfiguration.sContext must already be
     * set by then.
     */
    private val mResources: Resources = QTConfiguration.sContext.resources
    fun load(
        src: String,
        asyncBitmapDrawable: AsyncBitmapDrawable,
        width: Int,
        height: Int,
        imgMaxWidthDp: Int,
        imgScale: Float,
        imageSpan: XHStemDefImageSpan,
        asyncCallback: ImgAsyncCallback?
    ) {
        Glide.with(QTConfiguration.sContext)
            .load(src)
            .asBitmap()
            .into(
                getTarget(
                    asyncBitmapDrawable,
                    width,
                    height,
                    imgMaxWidthDp,
                    imgScale,
                    imageSpan,
                    asyncCallback
                )
            )
    }

    private fun getTarget(
        asyncBitmapDrawable: AsyncBitmapDrawable, width: Int, height: Int,
        imgMaxWidthDp: Int, imgScale: Float, imageSpan: XHStemDefImageSpan, asyncCallback: ImgAsyncCallback?
    ): SimpleTarget<Bitmap?> {
        return object : SimpleTarget<Bitmap?>() {
            /**
             * Clears any reload listener left from an earlier failure, so a load already in
             * progress cannot be started again from the span.
             */
            override fun onLoadStarted(placeholder: Drawable?) {
                // 加载中占位图片
                val bmp = BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_loading)
                fillAsyncBitmapDrawable(
                    asyncBitmapDrawable,
                    bmp,
                    width,
                    height,
                    imgMaxWidthDp,
                    imgScale
                )
                imageSpan.removeStemImageReLoadListener()
            }

            /**
             * A null resource is ignored by fillAsyncBitmapDrawable and the placeholder stays, but
             * success (state 0) is still reported.
             */
            override fun onResourceReady(
                resource: Bitmap?,
                glideAnimation: GlideAnimation<in Bitmap?>
            ) {
                fillAsyncBitmapDrawable(
                    asyncBitmapDrawable,
                    resource,
                    width,
                    height,
                    imgMaxWidthDp,
                    imgScale
                )
                asyncCallback?.onLoadFinished(asyncBitmapDrawable.getSrc(), 0)
            }

            /**
             * When e is null, the literal text "null" is logged in place of a message.
             */
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                QTLogUtils.e(
                    GLIDE,
                    "Glide load failed >>> [" + (if (e == null) "null" else e.message)
                        .toString() + "]; asyncBitmapDrawable.getSrc() = " + asyncBitmapDrawable.getSrc()
                )
                // 加载失败占位图片
                val bmp = BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_retry)
                fillAsyncBitmapDrawable(
                    asyncBitmapDrawable,
                    bmp,
                    width,
                    height,
                    imgMaxWidthDp,
                    imgScale
                )

                // 加载失败后，设置重新加载监听
                imageSpan.setStemImageReLoadListener(object : IStemImgReLoadListener {
                    // Restarts the whole request with the same limits and callback, taking src
                    // back from the drawable.
                    override fun onReLoad() {
                        load(
                            asyncBitmapDrawable.getSrc(),
                            asyncBitmapDrawable,
                            width,
                            height,
                            imgMaxWidthDp,
                            imgScale,
                            imageSpan,
                            asyncCallback
                        )
                    }
                })
                // State 2 means failure. It is reported only after the retry placeholder and the
                // reload listener are in place.
                asyncCallback?.onLoadFinished(
                    asyncBitmapDrawable.getSrc(),
                    2
                )
            }
        }
    }

    /**
     * 操作设置到 AsyncBitmapDrawable 中，完成展示。
     * 占位和下载完成后，均使用改方法进行设置，以保证占位和完成后的尺寸
     * 在限定范围内是相同的。
     *
     * @param asyncBitmapDrawable 自定义图片资源
     * @param bitmap 需要设置到界面上的图片资源
     * @param width  组件传递的图片尺寸限制
     * @param height 组件传递的图片尺寸限制
     * @param imgMaxWidthDp 页面传递的图片最大宽度限制
     * @param imgScale 页面传递的图片放大因子
     */
    private fun fillAsyncBitmapDrawable(
        asyncBitmapDrawable: AsyncBitmapDrawable, bitmap: Bitmap?, width: Int, height: Int,
        imgMaxWidthDp: Int, imgScale: Float
    ) {
        // Returns without touching the drawable, which keeps its previous bitmap and size.
        if (bitmap == null) {
            return
        }

        var uWidth: Int
        var uHeight: Int
        // A value of -1 in either width or height makes the bitmap's own size the base. When both
        // are given, the bitmap's size is ignored.
        if (width == -1 || height == -1) {
            var bitmapWidth = bitmap.width
            var bitmapHeight = bitmap.height.toFloat()
            // Narrows an over-wide bitmap to imgMaxWidthDp and keeps its aspect ratio. For
            // example, 600x300 with a limit of 300 becomes 300x150, and with imgScale 1.5 the
            // values 450 and 225 are passed to the conversion.
            if (imgMaxWidthDp != -1 && bitmapWidth > imgMaxWidthDp) {
                bitmapHeight *= imgMaxWidthDp * 1.0f / bitmapWidth
                bitmapWidth = imgMaxWidthDp
            }

            // The scaled values are converted by dpSpToPxForcePrecision and then truncated to Int.
            uWidth = dpSpToPxForcePrecision(bitmapWidth * imgScale).toInt()
            uHeight = dpSpToPxForcePrecision(bitmapHeight * imgScale).toInt()
        } else {
            uWidth = dpSpToPxForcePrecision(width * imgScale).toInt()
            uHeight = dpSpToPxForcePrecision(height * imgScale).toInt()
        }

        // The size is set before the bitmap, so the drawable already has its target size when the
        // new bitmap arrives.
        asyncBitmapDrawable.setBitmapDimens(uWidth, uHeight)
        asyncBitmapDrawable.setBitmap(bitmap)
    }
}
