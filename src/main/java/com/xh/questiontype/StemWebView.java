/*
 * Shows a question stem as HTML inside a web view and turns JavaScript callbacks from that page
 * into answer data and listener events. setQuestion formats the current question entity into HTML
 * and loads it. When loading reaches full progress, the chrome client asks the page for its
 * content height, and the bridge's resize call sizes a spacer view to that height and reports it.
 * Other bridge calls write student replies or proofread results into the entity's result sparse
 * array, or forward taps to the bridge and click listeners. Each bridge call posts its work to the
 * UI thread before touching views or shared state.
 */
package com.xh.questiontype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.synevia.format.IQTQuestionFormat;
import com.xh.questiontype.bean.QTQuestion;
import com.xh.questiontype.bean.QTQuestionEntity;
import com.xh.questiontype.bean.QTResultEntity;
import com.xh.questiontype.core.IStemImgLoadStateListener;
import com.xh.questiontype.format.QTStemFormatUtil;
import com.xh.questiontype.scene.i.IStemBridgeListener;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.QTUtils;
import com.xh.questiontype.widget.QTWebView;

public class StemWebView<Q extends QTQuestion, F extends IQTQuestionFormat<Q>> extends
        FrameLayout implements IStemView<Q, F> {
    private static final String TAG = "StemWebView";
    private QTWebView mWebView;
    private QTQuestion mQTQuestion;

    /**
     * Spacer stacked under the web view. Its height starts at 200 pixels and is later set to the
     * page's content height in device pixels.
     */
    private View mPaddingView;
    private QTQuestionView.IStemViewLoadFinishedListener mLoadFinishedListener;
    /**
     * Last resize runnable posted by the bridge, kept so onDetachedFromWindow can remove it if it
     * has not run yet.
     */
    private Runnable mRunnable;
    /**
     * HTML produced by the last setQuestion call and returned by getStemHtml; it is null before
     * the first call.
     */
    private String mHtml;
    private QTQuestionView.IQTonClickListener mQTonClickListener;
    private IStemBridgeListener mStemBridgeListener;
    /**
     * Entity whose result sparse array receives replies; the bridge methods read it on the UI
     * thread.
     */
    private QTQuestionEntity mCurrentQuestionEntity;
    /**
     * Guards the full-progress handling so it runs once per setQuestion call, even if the chrome
     * client reports 100 more than once.
     */
    private boolean isWebViewLoadFinished = false;

    public StemWebView(Context context) {
        super(context);
        initView(context);
    }

    public StemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Of the three constructors, only this one installs the long-press handler from
        // initListener.
        initListener();
    }


    /**
     * Adds the spacer first and the web view second; FrameLayout draws later children on top, so
     * the web view covers the spacer. The cast below works because addView gave the spacer
     * FrameLayout's default layout params.
     */
    private void initView(Context context) {
        mWebView = new QTWebView(context);
        mPaddingView = new View(context);
        addView(mPaddingView);
        addView(mWebView);

        LayoutParams layoutParams = (LayoutParams) mPaddingView.getLayoutParams();
        // This is raw pixels, not dp, and is the placeholder height until resize replaces it.
        layoutParams.height = 200;
        mPaddingView.setLayoutParams(layoutParams);
        initWebView();
    }

    private void initListener() {
        if (mWebView == null) {
            return;
        }
        // Returning true consumes the long press, so the web view's own long-press handling does
        // not run. setQTOnLongClickListener replaces this handler.
        mWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    @Override
    public void setQuestion(@NonNull Q QTQuestion, F formatUtil) throws Exception {
        this.mQTQuestion = QTQuestion;
        mCurrentQuestionEntity = QTQuestion.getQTQuestionEntity();
        // Reset before loading so the next full-progress callback triggers the height measurement
        // again.
        isWebViewLoadFinished = false;

        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "格式化前: " + QTQuestion.getQTQuestionEntity().getQuestionContent().getStemContent());
        }
        mHtml = new QTStemFormatUtil(QTQuestion, mCurrentQuestionEntity).getQuestionHtml();
        // With a null base URL the page is loaded straight from the string, and its base defaults
        // to about:blank.
        mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(TAG, "格式化后: " + mHtml);
        }
    }

    @Override
    public void addStemBridge(IStemBridgeListener listener) {
        mStemBridgeListener = listener;
    }

    @Override
    public void load(final String url) {
        // Posted so the load runs on the UI thread whichever thread calls this method.
        post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        // Exposes JavaScriptImpl to page scripts under the name getJavaScriptImpl; the script sent
        // from MyWebChromeClient calls resize through this name.
        mWebView.addJavascriptInterface(new JavaScriptImpl(), "getJavaScriptImpl");


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Text zoom 100 keeps the page text at its own size whatever the system font scale is.
        webSettings.setTextZoom(100);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }



    @Override
    public void setClickTranslateListener(QTQuestionView.
                                                  IClickTranslateListener translateListener) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the most recent resize runnable is removed; other posted runnables are not tracked.
        removeCallbacks(mRunnable);
    }

    @Override
    public void setOnStemViewLoadFinishedListener(QTQuestionView.IStemViewLoadFinishedListener
                                                              stemViewLoadFinishedListener) {
        mLoadFinishedListener = stemViewLoadFinishedListener;
    }

    @Override
    public String getStemHtml() {
        return mHtml;
    }

    @Override
    public void setQtOnClickListener(QTQuestionView.IQTonClickListener QTonClickListener) {
        this.mQTonClickListener = QTonClickListener;
    }

    @Override
    public void setQTOnLongClickListener(OnLongClickListener onLongClickListener) {
        // Replaces any long-press handler set by initListener.
        mWebView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setStemImgListener(final QTQuestionView.IStemImgListener listener) {
    }

    @Override
    public void release() {
        if (mWebView != null) {
            mWebView.release();
        }
    }

    @Override
    public void onHideKeyboard() {

    }

    @Override
    public void getQuestion() {

    }

    @Override
    public void setStemImgStateListener(IStemImgLoadStateListener stemImgStateListener) {
    }



    /**
     * Detects the end of a page load from progress callbacks and starts the height measurement.
     */
    private class MyWebChromeClient extends WebChromeClient {
        public void onProgressChanged(final WebView view, int newProgress) {
            if (newProgress == 100) {
                if (!isWebViewLoadFinished) {

                    // Stays hidden until resize shows it again with the measured height.
                    mPaddingView.setVisibility(GONE);
                    // Runs 10 ms later on the UI thread. It evaluates a script that passes the
                    // offsetHeight of the element with id questionData to the bridge's resize,
                    // then notifies the load-finished listener without waiting for resize to run.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl("javascript:getJavaScriptImpl.resize(document.getElementById('questionData').offsetHeight)");
                            if (mLoadFinishedListener != null) {
                                mLoadFinishedListener.onStemViewLoadFinished(mWebView);
                            }
                        }
                    }, 10);

                    // Set at once, so later 100 reports are ignored until setQuestion resets the
                    // flag.
                    isWebViewLoadFinished = true;

                }
            }
        }
    }

    /**
     * Methods called from page scripts. They arrive on a thread other than the UI thread, so each
     * one posts its work to this view's message queue.
     */
    public final class JavaScriptImpl {

        @JavascriptInterface
        public void imgClick(String path) {
        }

        @JavascriptInterface
        public void judgeClick(final int index, final int clickClassIndex, final String result) {
            post(new Runnable() {
                @Override
                public void run() {
                    createAnswer(result, clickClassIndex);
                }
            });
        }

        @JavascriptInterface
        public void choiceClick(final int index, final int clickClassIndex, final String result) {
            post(new Runnable() {
                @Override
                public void run() {
                    createAnswer(result, clickClassIndex);
                }
            });
        }


        @JavascriptInterface
        public void keyboardDoing(final int index, final int clickClassIndex, final String value) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i(TAG, "keyboardDoing() >>> " + "" + value);
                    }
                    createAnswer(value, clickClassIndex);
                }
            });
        }


        @JavascriptInterface
        public void changeProofreadResult(final int clickClassIndex, final byte result) {


            post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentQuestionEntity == null) {
                        return;
                    }
                    SparseArray<QTResultEntity> resultDataSparse = mCurrentQuestionEntity.getResultDataSparse();
                    if (QTUtils.isSparseEmpty(resultDataSparse)) {
                        return;
                    }

                    QTResultEntity proofreadResultEntity = resultDataSparse.get(clickClassIndex);

                    if (proofreadResultEntity == null) {
                        return;
                    }

                    proofreadResultEntity.setProofreadResult(result);
                    proofreadResultEntity.setShowProofreadRed(true);
                }
            });
        }

        @JavascriptInterface
        public void resize(final int height) {
            // Stored in a field so onDetachedFromWindow can cancel it while it is still pending.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (QTUtils.IS_DEBUG) {
                        QTLogUtils.i(TAG, "webView高度：" + height);
                    }
                    mPaddingView.setVisibility(VISIBLE);

                    LayoutParams layoutParams = (LayoutParams) mPaddingView.getLayoutParams();
                    layoutParams.height = (int) (height * getResources().getDisplayMetrics().density + 0.5f);
                    mPaddingView.setLayoutParams(layoutParams);

                    if (mStemBridgeListener != null) {
                        mStemBridgeListener.onStemHeightFinished(height);
                    }
                }
            };

            post(mRunnable);

        }

        @JavascriptInterface
        public void buttonClick(final int index, final int clickClassIndex) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mStemBridgeListener != null) {
                        mStemBridgeListener.change(index, clickClassIndex);
                    }
                }
            });
        }

        @JavascriptInterface
        public void divClick(final int clickClassIndex) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mQTQuestion == null || mCurrentQuestionEntity == null) {
                        return;
                    }

                    // Position of the current entity in the list, plus one. The first entity gives
                    // 1, and an entity missing from the list gives indexOf -1 and so 0.
                    int questionIndex = mQTQuestion.getQTQuestionEntityList().indexOf(mCurrentQuestionEntity);
                    int index = questionIndex + 1;

                    if (mQTonClickListener != null) {
                        mCurrentQuestionEntity.setSelectedIndex(0);
                        mQTonClickListener.onClick(-1, 0);
                    }

                    if (mStemBridgeListener != null) {
                        mStemBridgeListener.change(index, clickClassIndex);
                    }
                }
            });
        }
    }

    /**
     * Stores result as the student reply in the entry keyed by clickClassIndex, creating and
     * inserting that entry if it is absent. The answer file at the same index supplies the
     * reference length for the cut below.
     */
    private void createAnswer(String result, int clickClassIndex) {
        SparseArray<QTResultEntity> dataSparse = mCurrentQuestionEntity.getResultDataSparse();
        QTResultEntity answerData = dataSparse.get(clickClassIndex);

        if (answerData == null) {
            answerData = new QTResultEntity();
            dataSparse.put(clickClassIndex, answerData);
        }

        answerData.setIndex(clickClassIndex);

        int maxLength = mCurrentQuestionEntity.getQuestionContent().getAnswerFileList()
                .get(clickClassIndex).getAnswerContent().length();
        int length = result.length();

        // For question system type 4 the reply is cut to the answer length plus 8 characters
        if (length >= maxLength + 8 && mCurrentQuestionEntity.getQuestionContent().getQuestionSystemType() == 4) {
            // With a 5-character answer the limit is 13. A 20-character reply keeps its first 13
            // characters, and a 13-character reply stays whole because substring(0, 13) covers all
            // of it.
            answerData.setStuReply(result.substring(0, maxLength + 8));
        } else {
            answerData.setStuReply(result);
        }
    }
}
