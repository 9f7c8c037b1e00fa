/*
 * Shows one question from a list handed over through BaseHolder and lets the user either work on
 * it (handwriting tools, "doing" scene) or review it and record a proof result (pass, error
 * reasons, cancel) through the presenter. Each refresh method swaps the content of frameLayout
 * between the two layouts, keeps exactly one view holder alive and rebinds the header buttons.
 * Parent and child questions are built once per position and kept in sparse arrays. Answer state
 * is saved to and restored from ACache under mFilePath, keyed by question id. Listening audio
 * plays through a MediaPlayer, with a seek bar that a self-reposting runnable keeps updated.
 */
package com.xh.checkquestion.other.ui.impl

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.bugly.crashreport.CrashReport
import com.xh.checkquestion.R
import com.xh.checkquestion.bean.DataPacket
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.http.RequestParameters
import com.xh.checkquestion.other.presenter.impl.ShowQuestionPresenter
import com.xh.checkquestion.other.ui.IShowQuestionView
import com.xh.common.base.BaseActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.CodeConst
import com.xh.common.constants.Params
import com.xh.common.util.ACache
import com.xh.common.util.BaseHolder
import com.xh.common.util.CommonUtil
import com.xh.common.util.DialogUtil
import com.xh.common.util.DoubleClick
import com.xh.common.util.OnClickHelper
import com.xh.common.util.ReadToCompletionUtil
import com.xh.common.widget.ActionItem
import com.xh.common.widget.ExplainDialog
import com.xh.common.widget.TitlePopup
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.constants.QTConstants
import com.xh.questiontype.utils.QTStringUtils
import com.xh.view.TipDialogHelper
import com.xh.view.ToastUtil
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.util.JsonUtil
import com.xh.xhcore.common.util.XHSPUtil
import com.xh.xhcore.common.util.XHScreenUtil
import com.zhitongyunle.xh_handwriting.DrawType
import java.io.File

/**
 * Acts as the presenter's view (IShowQuestionView) and as the seek bar listener for the listening
 * player in the doing scene.
 */
class ShowQuestionActivity : BaseActivity<IShowQuestionView, ShowQuestionPresenter>(), IShowQuestionView, SeekBar.OnSeekBarChangeListener {
    /**
     * Index into mList of the shown question. It is also the key for the per-position sparse
     * caches, and it is passed as the tag of presenter calls, which updateProofStatusView compares
     * to drop results for a question no longer shown.
     */
    var mPosition: Int = 0
    /**
     * Set to mList[mPosition] in initView and loadData. The click handlers read its id and status.
     */
    lateinit var mQuestionBean: QuestionBean
    /**
     * QTQuestion built by createQTQuestion for the current position. questionViewCommon binds it
     * to whichever scene's question view is active.
     */
    private var mParentQuestion: QTQuestion? = null
    /**
     * Content of mParentQuestion. setSonList may replace it with the merged content returned by
     * ReadToCompletionUtil.change.
     */
    private var mParentQuestionContent: QTQuestionContent? = null
    /**
     * Six check states that back the error-reason dialog. They are reset whenever the upload scene
     * is rebuilt and after the dialog's OK button.
     */
    private var mWrongArray: BooleanArray? = null
    /**
     * Mutable copy of the list from BaseHolder. loadData appends pages to it, and onBackPressed
     * hands it back.
     */
    lateinit var mList: MutableList<QuestionBean>
    /**
     * Built fresh each time showPopupWindow runs.
     */
    private var mTitlePopup: TitlePopup? = null
    /**
     * Only one of the two holders is non-null at a time. Each refresh method nulls the other
     * holder when it inflates its own layout.
     */
    private var mDoingViewHolder: DoingViewHolder? = null
    private var mSubmitViewHolder: SubmitViewHolder? = null
    /**
     * ACache directory for saved answer state. Type 3 adds a "-spot" suffix, so its answers are
     * stored apart from the other modes.
     */
    private var mFilePath: String = ""
    /**
     * Total read from preferences. It is used for the index header and to label the last
     * question's next button as finished.
     */
    private var mTotalCount = 0
    /**
     * Caches QTQuestion per position, so revisiting a question reuses the same object instead of
     * rebuilding it from questionClientList.
     */
    private var mQuestionSparse: SparseArray<QTQuestion>? = null
    /**
     * Child questions per position. setSonList fills it only for system type 9 or 7 when
     * layoutType is not 2.
     */
    private var mSonQuestionsSparse: SparseArray<List<QTQuestion>>? = null
    /**
     * Child question views of the doing scene, keyed by 1-based child index. The pen, eraser and
     * line-type actions apply to every entry here as well as to the main view.
     */
    private var mViewSparse: SparseArray<QTQuestionView>? = null
    /**
     * Called by BaseActivity to create the presenter this activity talks to.
     */
    override fun initPresenter(): ShowQuestionPresenter {
        return ShowQuestionPresenter()
    }

    /**
     * Null whenever no listening audio is loaded. It is released on playback completion, before a
     * new question is bound, and in onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Mode from the intent. Type 3 uses updateQuestionSpotCheck, the ids list and the "-spot"
     * cache. For proof submissions, type 0 is sent as 1.
     */
    var type = 0
    var mPage = 1
    /**
     * Shared click handler for the header tool icons and the three proof buttons of the upload
     * scene.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            // Eraser selects eraser mode on the main view and all tracked child views, deselects
            // the pen icon and disables the line-type icon.
            com.xh.aqckunc.R.id.head_rubber_iv -> {
                v.isSelected = true
                mDoingViewHolder!!.questionView!!.setPaintOrEraser(QTConstants.PaintOrEraser.ERASER)
                for (i in 0 until mViewSparse!!.size()) {
                    mViewSparse!!.get(mViewSparse!!.keyAt(i)).setPaintOrEraser(QTConstants.PaintOrEraser.ERASER)
                }
                (findViewById<View>(R.id.head_pen_iv) as ImageView).isSelected = false
                (findViewById<View>(R.id.head_line_iv) as ImageView).isEnabled = false
            }
            // Pen restores paint mode everywhere and re-enables the line-type icon.
            com.xh.aqckunc.R.id.head_pen_iv -> {
                v.isSelected = true
                mDoingViewHolder!!.questionView!!.setPaintOrEraser(QTConstants.PaintOrEraser.PAINT)
                for (i in 0 until mViewSparse!!.size()) {
                    mViewSparse!!.get(mViewSparse!!.keyAt(i)).setPaintOrEraser(QTConstants.PaintOrEraser.PAINT)
                }
                (findViewById<View>(R.id.head_rubber_iv) as ImageView).isSelected = false
                (findViewById<View>(R.id.head_line_iv) as ImageView).isEnabled = true
            }
            // Opens the line-shape popup anchored to this icon.
            com.xh.aqckunc.R.id.head_line_iv -> {
                v.isSelected = true
                showPopupWindow()
            }
            // Back icon goes through onBackPressed, so the list is handed back in the same way as
            // with the system back key.
            com.xh.aqckunc.R.id.head_left_img_iv -> {
                v.isSelected = true
                onBackPressed()
            }
            // Type 3 records a spot check. Every other type submits PASS with an empty reason.
            // mPosition goes along as the tag for the result callback.
            R.id.pass_btn -> if (3 == type) {
                presenter.updateQuestionSpotCheck(
                    XHSPUtil.getString(CodeConst.BOOK_ID),
                    XHSPUtil.getString(CodeConst.CATALOG_ID),
                    mQuestionBean.questionId, XHApplication.getXHApplication().m, mPosition
                )
            } else {
                presenter.submitProofResult(
                    XHSPUtil.getString(CodeConst.BOOK_ID),
                    XHSPUtil.getString(CodeConst.CATALOG_ID),
                    mQuestionBean.questionId, XHApplication.getXHApplication().m, RequestParameters.ProofResultType.PASS, "", if (type == 0) 1 else type, mPosition
                )
            }
            // The error button opens the multi-choice reason dialog; nothing is sent until it is
            // confirmed there.
            R.id.errors_btn -> showDialog()
            // Cancel asks the presenter to delete the recorded proof result for this question.
            R.id.cancel_btn -> presenter.deleteProofResult(mQuestionBean.questionId, XHApplication.getXHApplication().m, mPosition)
        }
    }

    /**
     * Reads the list, the position and the mode from the holder and the intent, picks the cache
     * path, then posts the scene choice. If the position is invalid it shows a toast and finishes
     * before anything is built.
     */
    override fun initView() {
        // Sets the text adaptation mode to the old behaviour before any text views are created.
        TextViewAdaptationUtil.setIsNewVersion(false)
        mQuestionSparse = SparseArray()
        mSonQuestionsSparse = SparseArray()
        mViewSparse = SparseArray()
        // Copied into a mutable list so that loadData can append further pages and onBackPressed
        // can hand the list back.
        mList = (BaseHolder.instance.data as List<QuestionBean>).toMutableList()
        // The position and mode from the intent drive everything that follows, including the index
        // lookup below and the cache path.
        mPosition = intent.getIntExtra(Params.POSITION, 0)
        type = intent.getIntExtra(Params.TYPE, 0)
        if (3 == type) {
            // In type 3 the ids passed in seed the list that decides scene and button states.
            // addId extends it later.
            ids = intent.getStringArrayListExtra(Params.BEANS)
        }
        presenter.setBookId(intent.getStringExtra(Params.BOOKID))
        try {
            // An out-of-range position throws here. The toast says the question was not found and
            // asks to try again, and the activity closes without building any view.
            mQuestionBean = mList[mPosition]
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                ToastUtil.showShort(this, "题目没有找到，请再试一次")
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            finish()
            return
        }

        // The total count in preferences is used only for the header text, not to bound mPosition.
        mTotalCount = XHSPUtil.getInt(CodeConst.TOTAL_COUNT)
        if (3 == type) {
            // Both branches use the catalog id from preferences. Type 3 appends "-spot".
            mFilePath = CommonUtil.getCatalogPath(XHSPUtil.getString(CodeConst.CATALOG_ID)) + "-spot"
        } else {
            mFilePath = CommonUtil.getCatalogPath(XHSPUtil.getString(CodeConst.CATALOG_ID))
        }

        // Runs 50 ms later on the main handler, after the header listeners below are set. WAITING
        // always opens the doing scene. In type 3 an id missing from ids also opens the doing
        // scene. Otherwise the upload scene opens. Example: type 3, status PASS, id not in ids →
        // doing scene.
        XhBaseApplication.mMainHandler.postDelayed({
            if (mQuestionBean.proofResultType == CodeConst.ProofType.WAITING) {
                refreshQuestionViewDoingScene()
            } else if (3 == type) {
                if (-1 == ids.indexOf(mQuestionBean.questionId)) {
                    refreshQuestionViewDoingScene()
                } else {
                    refreshQuestionViewUploadScene()
                }
            } else {
                refreshQuestionViewUploadScene()
            }
        }, 50)

        (findViewById<View>(R.id.head_rubber_iv) as ImageView).setOnClickListener(onClickListener)
        (findViewById<View>(R.id.head_pen_iv) as ImageView).setOnClickListener(onClickListener)
        (findViewById<View>(R.id.head_line_iv) as ImageView).setOnClickListener(onClickListener)
        (findViewById<View>(R.id.head_left_img_iv) as ImageView).setOnClickListener(onClickListener)
    }

    /**
     * 已上传场景
     */
    fun refreshQuestionViewUploadScene() {
        // Every step is inside one try. A failure is printed and reported to CrashReport, leaving
        // whatever part of the scene was built so far.
        try {
            // Clears reason ticks left over from the previous question.
            mWrongArray = BooleanArray(6)
            // When coming from the doing scene, the main question's answer state is stored before
            // its holder is dropped. createQTQuestion then reads it back from the same key.
            if (mDoingViewHolder != null) {
                // Uses the question currently bound to the view, so drawings and answers made in
                // the doing scene are what gets saved.
                mParentQuestion = mDoingViewHolder!!.questionView!!.question
                // The entry is keyed by the question id, the same key createQTQuestion reads when
                // it restores state below.
                ACache.get(this, mFilePath).put(mParentQuestion!!.qtQuestionEntity.questionContent.questionId, JsonUtil.toJsonString(CommonUtil.question2DataPacket(mParentQuestion)))
            }
            // Loads or reuses the QTQuestion for mPosition and restores its saved state.
            createQTQuestion()
            // Third argument 2 marks the review step; the doing scene passes 1.
            setIndexText(mPosition + 1, mTotalCount, 2)
            (findViewById<View>(R.id.frameLayout) as FrameLayout).removeAllViews()
            // Removing the views detaches the doing scene's child views, whose detach listeners
            // save their state.
            mDoingViewHolder = null
            // The review layout replaces whatever frameLayout held, so only one scene's views
            // exist at a time.
            val view = View.inflate(this, R.layout.layout_submit_state, null)
            (findViewById<View>(R.id.frameLayout) as FrameLayout).addView(view)
            // The review holder is created only after its layout has been attached to frameLayout.
            mSubmitViewHolder = SubmitViewHolder(view)

            (findViewById<View>(R.id.head_right_content) as LinearLayout).visibility = View.GONE

            // Header text is the 1-based number followed by the bean's type name, for example
            // "3.<type name>" for mPosition 2.
            mSubmitViewHolder!!.tvIndex!!.text = (mPosition + 1).toString() + "." + mQuestionBean.questionUserTypeName
            // The repeat label is shown only for beans flagged isRepeat.
            mSubmitViewHolder!!.label!!.visibility = if (mQuestionBean.isRepeat) View.VISIBLE else View.GONE
            // The proof status row is made visible before updateProofStatusView sets the state of
            // its buttons.
            mSubmitViewHolder!!.proofStatusLl!!.visibility = View.VISIBLE

            /**
             * 初始化校验错误显示逻辑
             */
            updateProofStatusView(mQuestionBean.proofResultType, mQuestionBean.wrongReasonType, mPosition)

            // Scene type 5 and answer display are set before questionViewCommon hands the question
            // to the view.
            mParentQuestion!!.sceneType = 5
            mParentQuestion!!.isShowAnswer = true

            // Binds the parent question to the review view and sets up its audio and image
            // handlers.
            questionViewCommon(mSubmitViewHolder!!.questionView)

            // Opens the explanation dialog for the parent content's explanation and question id.
            OnClickHelper.setOnClickListener(mSubmitViewHolder!!.tvExplain!!) { ExplainDialog(this, mParentQuestionContent!!.explainContent, mParentQuestionContent!!.questionId).show() }

            // The explanation button stays hidden unless the content has an explanation.
            run { if (!TextUtils.isEmpty(mParentQuestionContent!!.explainContent)) mSubmitViewHolder!!.tvExplain!!.visibility = View.VISIBLE }

            // The review view shows the time view, and its clicks go to
            // ListeningTimeClickListener.
            mSubmitViewHolder!!.questionView!!.setTimeViewVisibility(true)
            // Time clicks on the review view are wired here; the doing scene wires them only for
            // system types 9 and 7.
            initListeningTimeClick(mSubmitViewHolder!!.questionView)
            when {
                // System types 9 and 7 both render child questions with scene 4. Scene 4 views are
                // not added to mViewSparse, so the drawing tools do not reach them.
                mParentQuestionContent!!.questionSystemType == 9 -> setSonQuestionView(4, mSubmitViewHolder!!.sonLinearLayout!!)
                mParentQuestionContent!!.questionSystemType == 7 -> setSonQuestionView(4, mSubmitViewHolder!!.sonLinearLayout!!)
            }
            //点击翻译按钮
            if (mParentQuestionContent!!.questionSystemType == 7) {
                // Translation clicks show the message in a plain dialog.
                mSubmitViewHolder!!.questionView!!.setClickTranslateListener { message -> DialogUtil.showNoCallBackDialog(this@ShowQuestionActivity, message) }
            }

            (findViewById<View>(R.id.head_right_text_tv) as TextView).text = if (mPosition + 1 >= mTotalCount) "完成" else "下一题"
            // The label turns to finished when mPosition + 1 >= mTotalCount, for example mPosition
            // 9 with a total of 10.
            OnClickHelper.setOnClickListener((findViewById<View>(R.id.head_right_text_tv) as TextView), NextUploadClickListener(this))

            // setLeftText picks the previous-button label from status and position.
            setLeftText()
            // Previous here uses the upload-scene listener, not the doing-scene one.
            OnClickHelper.setOnClickListener((findViewById<View>(R.id.head_left_text_tv) as TextView), PreviousUploadClickListener(this))

            // All three proof buttons go through onClickListener, which switches on their ids.
            mSubmitViewHolder!!.passBtn!!.setOnClickListener(onClickListener)
            mSubmitViewHolder!!.errorsBtn!!.setOnClickListener(onClickListener)
            mSubmitViewHolder!!.cancelBtn!!.setOnClickListener(onClickListener)
        } catch (e: Exception) {
            // The exception is printed and then reported to CrashReport.
            e.printStackTrace()
            try {
                // Reporting failures are themselves caught, so the catch block cannot throw.
                CrashReport.postCatchedException(e)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }

    }

    /**
     * Scans from the end for the last WAITING bean and returns its id, or "" if none is waiting.
     * Example: statuses [WAITING, PASS, WAITING, PASS] → the id at index 2.
     */
    val lastId: String get() {
        // Stays empty when no bean in the list is still waiting.
        var last: String= ""
        for (index in mList.size-1 downTo 0){
        var b=mList.get(index)
            // The loop stops at the first match from the end, which is the last waiting bean.
            if(CodeConst.ProofType.WAITING==b.proofResultType){
                last=b.questionId
                break
            }
        }
        return last
    }

    /**
     * Seek bar scale. Progress is max × current seconds ÷ total seconds, and restartMedia inverts
     * this to get milliseconds.
     */
    var max: Int = 1000
    /**
     * Shared binding step for both scenes. It releases any previous audio, applies match-case and
     * the saved text size, binds the parent question, and wires the image, audio and play/pause
     * callbacks.
     */
    private fun questionViewCommon(questionView: QTQuestionView?) {
        // Stops and releases audio from the previous question, so the next play starts a new
        // player for the new URL.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    XhBaseApplication.mMainHandler.removeCallbacks(progressRunnable)
                }
            }
            mediaPlayer!!.release()
            mediaPlayer = null
        }

        // Auto proofreading is always switched to match case before the question is bound.
        if (!mParentQuestion!!.isAutoProofreadMatchCase) {
            mParentQuestion!!.isAutoProofreadMatchCase = true
        }

        // The text size setting is read from the application-wide cache. A non-numeric value
        // throws NumberFormatException, which the calling scene method's try catches.
        val textSize = ACache.get(XHApplication.getXHApplication()).getAsString(CodeConst.SETTING_TEXT_SIZE)
        if (!TextUtils.isEmpty(textSize)) {
            mParentQuestion!!.textSize = Integer.parseInt(textSize)
        }

        // Assigned only after the settings above are applied, so the view is built with them.
        questionView!!.question = mParentQuestion!!
        questionView.setStemImgListener { url ->
            if (DoubleClick.isDoubleClick()) {
                val intent = Intent(this, ShowImgActivity::class.java)
                intent.putExtra("ImgStr", url)
                startActivity(intent)
            }
        }

        // Audio setup runs only for system type 9. The seek bar row exists only in the doing
        // scene.
        if (9 == mParentQuestion!!.qtQuestionEntity!!.questionContent!!.questionSystemType) {
            // 初始化 媒体播放器
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.listen != null) {
                    // Shows the listening controls and routes seek bar drags to this activity.
                    mDoingViewHolder!!.listen!!.visibility = View.VISIBLE
                    mDoingViewHolder!!.sb!!.setOnSeekBarChangeListener(this)
                }
            }

            // With no player yet, a player is created and prepared asynchronously. Once prepared
            // it writes the total as mm:ss, for example 185000 ms → 185 s → "03:05".
            if (mediaPlayer == null) {
                initMedia(questionView)
                mediaPlayer!!.setOnPreparedListener { mp ->
                    val total = mediaPlayer!!.duration / 1000//音频的总秒数
                    if (mDoingViewHolder != null) {
                        if (mDoingViewHolder!!.total != null) {
                            mDoingViewHolder!!.total!!.text = String.format("%02d:%02d", total / 60, total % 60)
                        }
                    }
                }
            } else {
                val duration = mediaPlayer!!.duration
                if (mDoingViewHolder != null) {
                    if (mDoingViewHolder!!.total != null) {
                        mDoingViewHolder!!.total!!.text = String.format("%02d:%02d", duration / 60, duration % 60)
                    }
                }
            }
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    // Sets the seek bar range to max so progress values match progressRunnable's
                    // scale.
                    mDoingViewHolder!!.sb!!.max = max
                }
            }
        }

        // Play delegates to playListening. Pause pauses only a playing player and stops the
        // progress polling.
        questionView.setQTListeningClickListener(object : QTQuestionView.IQTListeningClickListener {
            override fun play() {
                playListening(questionView)
            }

            override fun pause() {
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.pause()
                    if (mDoingViewHolder != null) {
                        if (mDoingViewHolder!!.sb != null) {
                            XhBaseApplication.mMainHandler.removeCallbacks(progressRunnable)
                        }
                    }
                }
            }
        })
    }

    /**
     * Left empty; the position is read from the bar in restartMedia when the drag ends.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    /**
     * Updates the seek bar and the current-time label, then reposts itself every 200 ms while
     * audio plays. Example: 30 s of 120 s with max 1000 → progress 250, label "00:30".
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                val position = mediaPlayer!!.currentPosition / 1000//音频当前的秒数
                val total = mediaPlayer!!.duration / 1000//音频的总秒数
                // Integer division gives 0 seconds for audio shorter than 1000 ms. Returning here
                // avoids dividing by zero and ends the polling loop.
                if (total == 0) return
                // Integer arithmetic, so progress moves in whole-second steps.
                val progress = max * position / total
                // The bar and label exist only in the doing-scene holder, so nothing is drawn or
                // reposted without it.
                if (mDoingViewHolder != null) {
                    if (mDoingViewHolder!!.sb != null) {
                        mDoingViewHolder!!.sb!!.progress = progress
                        mDoingViewHolder!!.now!!.text = String.format("%02d:%02d", position / 60, position % 60)
                        // Reposting only inside this branch means the loop ends once playback
                        // stops or the holder is gone.
                        XhBaseApplication.mMainHandler.postDelayed(this, 200)//自己调用自己
                    }
                }
            }
        }
    }

    /**
     * Remembers whether audio was playing when a drag or onPause paused it, so restartMedia
     * resumes only in that case.
     */
    private var isplay = false
    /**
     * Pauses audio and polling while the user drags, so the runnable does not overwrite the bar
     * position being set.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        if (mediaPlayer != null) {
            isplay = mediaPlayer!!.isPlaying
            mediaPlayer!!.pause()
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    XhBaseApplication.mMainHandler.removeCallbacks(progressRunnable)
                }
            }
        } else {
            // Without a player, nothing can resume after the drag.
            isplay = false
        }
    }

    /**
     * Ending a drag seeks to the new bar position and resumes if audio was playing before.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        restartMedia()
    }

    override fun onPause() {
        super.onPause()
        // Pausing on onPause pairs with restartMedia in onRestart.
        stopMedia()
    }

    override fun onRestart() {
        super.onRestart()
        // Resumes only if the player still exists and isplay was true when it was paused.
        restartMedia()
    }

    /**
     * Same steps as onStartTrackingTouch, used when the activity leaves the foreground.
     */
    private fun stopMedia() {
        if (mediaPlayer != null) {
            // Captured before pause() so the previous playing state is not lost.
            isplay = mediaPlayer!!.isPlaying
            mediaPlayer!!.pause()
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    XhBaseApplication.mMainHandler.removeCallbacks(progressRunnable)
                }
            }
        } else {
            isplay = false
        }
    }

    /**
     * Maps the bar back to milliseconds and seeks there. Example: duration 120000, progress 250,
     * max 1000 → 30000 ms, label "00:30". Playback restarts only when isplay is set.
     */
    private fun restartMedia() {
        if (mediaPlayer != null && mDoingViewHolder != null) {
            if (mDoingViewHolder!!.sb != null) {
                val duration = mediaPlayer!!.duration
                // Multiplying before dividing keeps precision in integer math.
                val progress = duration * mDoingViewHolder!!.sb!!.progress / max
                mediaPlayer!!.seekTo(progress)
                val position = progress / 1000//音频当前的秒数
                mDoingViewHolder!!.now!!.text = String.format("%02d:%02d", position / 60, position % 60)

                // Polling restarts together with playback so the bar keeps moving.
                if (isplay) {
                    mediaPlayer!!.start()
                    XhBaseApplication.mMainHandler.postDelayed(progressRunnable, 200)
                }
            }
        }
    }

    /**
     * Time-label clicks go to ListeningTimeClickListener with this activity and the given view.
     */
    private fun initListeningTimeClick(questionView: QTQuestionView?) {
        if (questionView == null) return
        questionView.setQTTimeClickListener(ListeningTimeClickListener(this, questionView))
    }

    /**
     * Creates a player for the parent content's listening URL and starts asynchronous preparation.
     * Callers set the prepared listener right after this returns.
     */
    fun initMedia(questionView: QTQuestionView? = null) {
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        //播放结束监听注册
        mediaPlayer!!.setOnCompletionListener {
            mediaPlayer!!.release()
            mediaPlayer = null
            questionView!!.updateListeningState(false)
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    mDoingViewHolder!!.now!!.text = "00:00"
                    mDoingViewHolder!!.sb!!.progress = 0
                }
            }
        }
        try {
            //准备过程可能需要一定时间，建议异步准备
            mediaPlayer!!.reset()
            // An invalid URL or source error is caught and printed, leaving the player unprepared.
            mediaPlayer!!.setDataSource(mParentQuestionContent!!.fileListeningUrl)
            // Asynchronous preparation does not block the main thread; the prepared listener set
            // by the caller runs when it finishes.
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 创建QTQuestion对象
     */
    private fun createQTQuestion() {
        // Reuses the cached question for this position. Otherwise it builds one from the bean's
        // questionClientList, fills the child data and caches it.
        mParentQuestion = mQuestionSparse!!.get(mPosition)
        if (mParentQuestion == null) {
            mParentQuestion = QTQuestion()
            val questionEntity = QTQuestionEntity()
            // Parent content comes from converting the bean's proofs and then picking the parent
            // with CommonUtil.getParentQuestionContent.
            mParentQuestionContent = CommonUtil.getParentQuestionContent(QuestionProof.convertProofToContent(mQuestionBean.questionClientList))
            questionEntity.questionContent = mParentQuestionContent
            mParentQuestion!!.qtQuestionEntity = questionEntity
            mParentQuestion!!.isShowAnswer = true
            // isDecrypt marks the list entry, so this block runs once per bean even after the
            // sparse cache is rebuilt.
            if (!mList[mPosition].isDecrypt) {
                val stemContent = mParentQuestion!!.qtQuestionEntity.questionContent.stemContent
                mParentQuestion!!.qtQuestionEntity.questionContent.stemContent = stemContent
                mList[mPosition].questionClientList[0].stemContent = stemContent
                mList[mPosition].isDecrypt = true
            }

            // Child data is attached before caching, so a cached question already carries its
            // children.
            setSonList()
            // The question is cached under the current position, which is the same key read at the
            // top of this method.
            mQuestionSparse!!.put(mPosition, mParentQuestion)
        } else {
            // On a cache hit, the content is taken from the cached question so later code sees the
            // same object.
            mParentQuestionContent = mParentQuestion!!.qtQuestionEntity.questionContent
        }

        // Runs on every call, including cache hits. Saved DataPacket JSON restores the answer
        // state; without it a fresh result structure is created.
        val dataPacketJson = ACache.get(this, mFilePath).getAsString(mParentQuestion!!.qtQuestionEntity.questionContent.questionId)
        if (!TextUtils.isEmpty(dataPacketJson)) {
            CommonUtil.dataPacket2Question(mParentQuestion, JsonUtil.parseObject(dataPacketJson, DataPacket::class.java))
        } else {
            CommonUtil.createResultDataSparse(mParentQuestion)
        }
    }

    /**
     * Question ids collected for type 3. In that mode they choose the scene and decide whether the
     * pass button stays enabled.
     */
    var ids = mutableListOf<String>()
    /**
     * Adds each id at most once; duplicates are ignored.
     */
    override fun addId(id: String) {
        if (-1 == ids.indexOf(id)) {
            ids.add(id)
        }
    }

    /**
     * WAITING status gets the previous-step label. Otherwise position 0 gets an empty label and
     * later positions get the previous-question label.
     */
    private fun setLeftText() {
        (findViewById<View>(R.id.head_left_text_tv) as TextView).setText(if (mQuestionBean.proofResultType == CodeConst.ProofType.WAITING) "上一步" else if (mPosition <= 0) "" else "上一题")
    }

    /**
     * 解题场景
     */
    fun refreshQuestionViewDoingScene() {
        // Builds the doing scene: resets the tool icons to pen, inflates the doing layout, binds
        // the parent question with scene type 1 and, for system types 9 and 7, the child
        // questions. Errors are shown in a dialog unless the activity is finishing.
        try {
            (findViewById<View>(R.id.head_pen_iv) as ImageView).isSelected = true
            (findViewById<View>(R.id.head_line_iv) as ImageView).isEnabled = true
            (findViewById<View>(R.id.head_rubber_iv) as ImageView).isSelected = false

            // Third argument 1 marks the doing step; the upload scene passes 2.
            setIndexText(mPosition + 1, mTotalCount, 1)
            (findViewById<View>(R.id.frameLayout) as FrameLayout).removeAllViews()
            // The review holder is dropped, and removeAllViews above detaches any child views,
            // which triggers their save listeners.
            mSubmitViewHolder = null
            val view = View.inflate(this, R.layout.layout_doing_state, null)
            (findViewById<View>(R.id.frameLayout) as FrameLayout).addView(view)
            // The doing holder is created only after its layout has been attached to frameLayout.
            mDoingViewHolder = DoingViewHolder(view)
            (findViewById<View>(R.id.head_right_content) as LinearLayout).visibility = View.VISIBLE

            // The repeat label is shown only for beans flagged isRepeat.
            mDoingViewHolder!!.label!!.visibility = if (mQuestionBean.isRepeat) View.VISIBLE else View.GONE

            mDoingViewHolder!!.tvIndex!!.text = (mPosition + 1).toString() + "." + mQuestionBean.questionUserTypeName

            // Hidden by default and shown below only for system types 9 and 7.
            mDoingViewHolder!!.qtScrollLayout!!.visibility = View.GONE

            // Loads or reuses the QTQuestion for mPosition and restores its saved state.
            createQTQuestion()

            // Scene type 1 is set before questionViewCommon binds the question to the view.
            mParentQuestion!!.sceneType = 1

            // Binds the parent question to the doing view and sets up its audio and image
            // handlers.
            questionViewCommon(mDoingViewHolder!!.questionView)

            run {
                // The scroll area's parent is set to half the screen height to make room for the
                // child questions. Children are built with scene 1, so they are tracked in
                // mViewSparse.
                if (mParentQuestionContent!!.questionSystemType == 9 || mParentQuestionContent!!.questionSystemType == 7) {
                    mDoingViewHolder!!.questionView!!.setTimeViewVisibility(true)
                    initListeningTimeClick(mDoingViewHolder!!.questionView)
                    mDoingViewHolder!!.qtScrollLayout!!.visibility = View.VISIBLE
                    (mDoingViewHolder!!.qtScrollLayout!!.parent as ViewGroup).layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        XHScreenUtil.getScreenHeight() / 2
                    )
                    setSonQuestionView(1, mDoingViewHolder!!.sonLinearLayout!!)
                }
            }

            // Translation clicks show the message in a plain dialog.
            if (mParentQuestionContent!!.questionSystemType == 7) {
                mDoingViewHolder!!.questionView!!.setClickTranslateListener { message -> DialogUtil.showNoCallBackDialog(this@ShowQuestionActivity, message) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The dialog is skipped while finishing, when it can no longer be shown.
            if (!isFinishing) {
                DialogUtil.showNoCallBackDialog(this, e.message ?: e.toString())
            }
        }

        (findViewById<View>(R.id.head_left_text_tv) as TextView).setText(if (mPosition <= 0) "" else "上一题")
        // These header bindings sit outside the try, so navigation stays wired even when building
        // the scene failed.
        OnClickHelper.setOnClickListener((findViewById<View>(R.id.head_left_text_tv) as TextView), PreviousDoingClickListener(this))

        (findViewById<View>(R.id.head_right_text_tv) as TextView).setText("下一步")
        // Next in the doing scene goes through NextDoingClickListener.
        OnClickHelper.setOnClickListener((findViewById<View>(R.id.head_right_text_tv) as TextView), NextDoingClickListener(this))

    }

    /**
     * Formats R.string.quetion_index with the 1-based position, the total and the step number.
     */
    private fun setIndexText(pos: Int, count: Int, index: Int) {
        (findViewById<View>(R.id.head_index_text_tv) as TextView).text = getString(R.string.quetion_index, pos, count, index)
    }

    /**
     * 解题场景 审核场景
     */
    private fun setSonQuestionView(scene: Int, viewGroup: LinearLayout) {
        // Cleared first, so the tools no longer reach child views of a previous question. The
        // method returns early when there are no children for this position.
        mViewSparse!!.clear() // 清缓存
        if (mSonQuestionsSparse == null) {
            return
        }
        if (mSonQuestionsSparse!!.size() == 0) {
            return
        }
        // A position without a child list adds nothing to the layout.
        val questions = mSonQuestionsSparse!!.get(mPosition) ?: return

        // 1-based child number used both in the label and as the mViewSparse key.
        var i = 1
        for (question in questions) {
            val view = View.inflate(this, R.layout.layout_item_questionview, null)
            val tvIndex = view.findViewById<View>(R.id.tv_index) as TextView
            val tvExplain = view.findViewById<View>(R.id.tv_explain) as TextView
            // Label is the child number plus the type text from the presenter.
            tvIndex.text = i.toString() + "." + presenter.getQuestionTypeStr(question)
            if (!TextUtils.isEmpty(question.qtQuestionEntity.questionContent.explainContent)) {
                // The explanation button stays hidden unless the child has an explanation.
                tvExplain.visibility = View.VISIBLE
            }
            // Opens the explanation dialog for this child's explanation and question id.
            tvExplain.setOnClickListener { ExplainDialog(this@ShowQuestionActivity, question.qtQuestionEntity.questionContent.explainContent, question.qtQuestionEntity.questionContent.questionId).show() }
            val questionView = view.findViewById<View>(R.id.questionView) as QTQuestionView
            // Scene and answer display are set before the question is assigned to its view.
            question.sceneType = scene
            question.isShowAnswer = true
            // Only doing-scene children (scene 1) take part in pen, eraser and line-shape changes.
            if (scene == 1) {
                mViewSparse!!.put(i, questionView)
            }

            try {
                // Each child restores its own saved state by its own question id, just like the
                // parent.
                val dataPacketJson = ACache.get(this, mFilePath).getAsString(question.qtQuestionEntity.questionContent.questionId)
                if (!TextUtils.isEmpty(dataPacketJson)) {
                    CommonUtil.dataPacket2Question(question, JsonUtil.parseObject(dataPacketJson, DataPacket::class.java))
                } else {
                    CommonUtil.createResultDataSparse(question)
                }

                val stemContent = question.qtQuestionEntity.questionContent.stemContent
                question.qtQuestionEntity.questionContent.stemContent = stemContent

                // Auto proofreading is always switched to match case before the question is bound.
                if (!question.isAutoProofreadMatchCase) {
                    question.isAutoProofreadMatchCase = true
                }
                // Assigning the question builds the child view with the restored state.
                questionView.question = question
                question.qtQuestionEntity.questionContent.stemContent = stemContent
                // When a child view detaches, for example through removeAllViews on a scene or
                // question switch, its state is saved under its question id. The restore step
                // above reads it back.
                questionView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {

                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        questionView.question
                        ACache.get(this@ShowQuestionActivity, mFilePath).put(questionView.question.qtQuestionEntity.questionContent.questionId, JsonUtil.toJsonString(CommonUtil.question2DataPacket(questionView.question)))
                    }
                })
            } catch (e: Exception) {
                // A failure for one child is printed and shown, and the loop still adds that
                // child's view.
                e.printStackTrace()
                if (!isFinishing) {
                    DialogUtil.showNoCallBackDialog(this, e.message ?: e.toString())
                }
            }

            // The child view is added to the given container even if building its state failed.
            viewGroup.addView(view)
            i++
        }
    }

    /**
     * 错误原因
     */
    private fun showDialog() {

        // Ticks update mWrongArray directly. OK builds 1-based indexes with a trailing comma, for
        // example ticks 0 and 2 → "1,3,", and submits ERROR only if something was ticked. The
        // array is reset after OK either way.
        AlertDialog.Builder(this).setMultiChoiceItems(R.array.wrong_type_arrays, mWrongArray) { dialog, which, isChecked ->
            mWrongArray!![which] = isChecked //改变数组中bool型对应的值
        }.setPositiveButton(getString(R.string.sure)) { dialog, which ->
            var errorReason = ""
            for (i in mWrongArray!!.indices) {
                if (mWrongArray!![i]) {
                    errorReason += "${i + 1},"
                }
            }
            if (!TextUtils.isEmpty(errorReason)) {
                presenter.submitProofResult(XHSPUtil.getString(CodeConst.BOOK_ID), XHSPUtil.getString(CodeConst.CATALOG_ID), mQuestionBean.questionId, XHApplication.getXHApplication().m, RequestParameters.ProofResultType.ERROR, errorReason, if (type == 0) 1 else type, mPosition)
            }
            mWrongArray = BooleanArray(6)
        }.setNegativeButton(getString(R.string.cancel), null).create().show()
    }

    /**
     * Called at the end of building the upload scene and by the presenter after a result. It
     * ignores calls whose tag is not mPosition or when no review holder exists. It sets the
     * buttons for the status, then stores the status and reason in the bean.
     */
    override fun updateProofStatusView(status: Int, wrongType: String, tag: Int) {
        // The tag check drops results that arrive after the user has moved to another question.
        if (mPosition != tag || mSubmitViewHolder == null || mSubmitViewHolder!!.passBtn == null) {
            return
        }
        // All buttons start visible with the description hidden; each status branch then hides or
        // disables what it does not use.
        mSubmitViewHolder!!.passBtn!!.visibility = View.VISIBLE
        mSubmitViewHolder!!.errorsBtn!!.visibility = View.VISIBLE
        mSubmitViewHolder!!.cancelBtn!!.visibility = View.VISIBLE
        mSubmitViewHolder!!.descriptionTv!!.visibility = View.GONE
        mSubmitViewHolder!!.proofDescriptionTv!!.setText(R.string.proof_result)
        val wrongTypes: Array<out String>
        // Waiting: pass and error are enabled and cancel is hidden.
        if (status == CodeConst.ProofType.WAITING) {
            mSubmitViewHolder!!.proofDescriptionTv!!.setText(R.string.choice_proof_result)
            mSubmitViewHolder!!.passBtn!!.isEnabled = true
            mSubmitViewHolder!!.errorsBtn!!.isEnabled = true
            mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
        } else if (status == CodeConst.ProofType.PASS) {
            if (3 == type) {
                if (-1 != ids.indexOf(mQuestionBean.questionId)) {
                    mSubmitViewHolder!!.passBtn!!.isEnabled = false
                    mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
                    mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
                } else {
                    mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
                    mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
                }
            } else {
                mSubmitViewHolder!!.passBtn!!.isEnabled = false
                mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
                mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
            }
        } else if (status == CodeConst.ProofType.FAILED) {
            // An empty reason returns early, before the bean's status and reason are stored and
            // before the left label is refreshed.
            if (TextUtils.isEmpty(wrongType)) return
            mSubmitViewHolder!!.passBtn!!.visibility = View.GONE
            mSubmitViewHolder!!.errorsBtn!!.isEnabled = false
            // "1,3," splits to ["1","3"], which gives array indexes 0 and 2. The names are joined
            // with commas, and the trailing comma is removed below.
            wrongTypes = wrongType.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val strs = StringBuffer()
            var index = 0
            for (wt in wrongTypes) {
                index = Integer.valueOf(wt) - 1

                // An index below 0 (from a reason "0") is skipped.
                if (0 <= index) {
                    strs.append(resources.getStringArray(R.array.wrong_type_arrays)[index]).append(",")
                }
            }
            val errorDescription = if (strs.length > 0) strs.substring(0, strs.length - 1) else strs.toString()
            mSubmitViewHolder!!.descriptionTv!!.text = errorDescription
            mSubmitViewHolder!!.descriptionTv!!.visibility = View.VISIBLE
        } else if (status == CodeConst.ProofType.NO_CANCEL) {
            if (3 == type) {
                if (-1 != ids.indexOf(mQuestionBean.questionId)) {
                    mSubmitViewHolder!!.passBtn!!.isEnabled = false
                    mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
                    mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
                } else {
                    mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
                    mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
                }
            } else {
                mSubmitViewHolder!!.passBtn!!.isEnabled = false
                mSubmitViewHolder!!.cancelBtn!!.visibility = View.GONE
                mSubmitViewHolder!!.errorsBtn!!.visibility = View.GONE
            }
        }

        // Saves the shown status into the bean, so onBackPressed hands the updated list back and
        // setLeftText reads it.
        mQuestionBean.proofResultType = status
        mQuestionBean.wrongReasonType = wrongType

        // The previous-button label depends on the status just stored.
        setLeftText()
    }

    /**
     * 展示选择错误方式弹框
     */
    private fun showPopupWindow() {
        // Creates a new popup each time with four line icons. Item positions 0 to 3 map to CURVE,
        // ARROW, DASH and LINE (any other position falls back to CURVE), and the choice is applied
        // to the main view and every tracked child.
        mTitlePopup = TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mTitlePopup!!.addAction(ActionItem(this, "", R.mipmap.ic_homework_curve_line))
        mTitlePopup!!.addAction(ActionItem(this, "", R.mipmap.ic_homework_arrow_line))
        mTitlePopup!!.addAction(ActionItem(this, "", R.mipmap.ic_homework_dotted_line))
        mTitlePopup!!.addAction(ActionItem(this, "", R.mipmap.ic_homework_line))
        mTitlePopup!!.setItemOnClickListener(object : TitlePopup.OnItemOnClickListener {
            override fun onItemClick(item: ActionItem, position: Int) {
                val drawType: DrawType
                when (position) {
                    0 -> drawType = DrawType.CURVE
                    1 -> drawType = DrawType.ARROW
                    2 -> drawType = DrawType.DASH
                    3 -> drawType = DrawType.LINE
                    else -> drawType = DrawType.CURVE
                }
                // The chosen shape goes to the main view first, then to each tracked child view.
                mDoingViewHolder!!.questionView!!.setDrawType(drawType)
                for (i in 0 until mViewSparse!!.size()) {
                    val questionView = mViewSparse?.get(mViewSparse!!.keyAt(i))
                    questionView?.setDrawType(drawType)
                }
                // The popup closes after the shape has been applied.
                mTitlePopup?.dismiss()
            }
        })
        if (mTitlePopup!!.isShowing) {
            mTitlePopup!!.dismiss()
        }
        val headLineIv = findViewById<View>(R.id.head_line_iv) as ImageView
        // Shown anchored below the line-type icon.
        mTitlePopup!!.show(headLineIv)
    }

    /**
     * Creates the player and starts playback once it is prepared, together with progress polling.
     * A non-zero seek bar position is applied, so a drag made before the first play is kept.
     */
    private fun initMediaPlayer(questionView: QTQuestionView) {
        initMedia(questionView)
        mediaPlayer!!.setOnPreparedListener { mp ->
            mp.start()

            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    XhBaseApplication.mMainHandler.postDelayed(progressRunnable, 200)
                    if (mDoingViewHolder!!.sb!!.progress != 0)
                        // Seeks to duration × progress ÷ max milliseconds, the same mapping
                        // restartMedia uses.
                        mp.seekTo(mediaPlayer!!.duration * mDoingViewHolder!!.sb!!.progress / max)
                }
            }
        }
    }

    /**
     * Hides progress, re-enables the next button and decrements mPosition. A tip dialog from
     * TipDialogHelper is preferred; the toast appears only when none was shown.
     */
    override fun loadFail(errorCode: Int, tipInfo: String, appendInfo: String?, uploadInfo: String?) {
        hideProgress()
        (findViewById<View>(R.id.head_right_text_tv) as TextView).isEnabled = true
        mPosition--
        if (!TipDialogHelper.showTipDialog(this, errorCode, appendInfo, uploadInfo)) {
            showToast(tipInfo)
        }

    }

    /**
     * Appends a loaded page. If mPosition now falls inside the list, the bean is reselected and a
     * scene is chosen as in initView. Empty data returns at once and leaves the next button as it
     * was.
     */
    override fun loadData(data: List<QuestionBean>) {
        if (data.isEmpty()) return
        (findViewById<View>(R.id.head_right_text_tv) as TextView).isEnabled = true
        mList.addAll(data)
        // Checks the range again, since the appended page may not reach mPosition.
        if (mPosition > -1 && mPosition < mList.size) {
            mQuestionBean = mList[mPosition]
            // Same choice as in initView, with the type 3 test written the other way round.
            XhBaseApplication.mMainHandler.postDelayed({
                if (mQuestionBean.proofResultType == CodeConst.ProofType.WAITING) {
                    refreshQuestionViewDoingScene()
                } else if (3 == type) {
                    if (-1 != ids.indexOf(mQuestionBean.questionId)) {
                        refreshQuestionViewUploadScene()
                    } else {
                        refreshQuestionViewDoingScene()
                    }
                } else {
                    refreshQuestionViewUploadScene()
                }
            }, 50)
        }
    }

    /**
     * Ids of every proof in the current bean's questionClientList, in list order.
     */
    override val questionIds: MutableList<String> get() {
        val strings = mutableListOf<String>()
        for (proof in mQuestionBean.questionClientList) {
            strings.add(proof!!.questionId)
        }
        return strings
    }

    /**
     * The URL extension is checked in lower case, so "a.MP3" counts as mp3. mp3 and amr play
     * through MediaPlayer. cwp and xh are downloaded by the presenter. Any other extension shows
     * an unsupported-format dialog and resets the listening state.
     */
    internal fun playListening(questionView: QTQuestionView) {
        if (QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("mp3") || QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("amr") ||
            QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("cwp") || QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("xh")
        ) {
            //正常播放
            if (QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("cwp") || QTStringUtils.replaceNull(mParentQuestionContent!!.fileListeningUrl).toLowerCase().endsWith("xh")) {
                // The local file name comes from CommonUtil.getMd5FromPathUrlWithHw of the URL,
                // inside CodeConst.FILE_DIR.
                presenter.downloadFile(mParentQuestionContent!!.fileListeningUrl, File(CodeConst.FILE_DIR).absolutePath + File.separator + CommonUtil.getMd5FromPathUrlWithHw(mParentQuestionContent!!.fileListeningUrl))

            } else {
                // 初始化播放器
                if (mediaPlayer == null) {
                    // The first play creates and prepares the player; later plays resume the
                    // existing one.
                    initMediaPlayer(questionView)
                }

                //播放
                else {
                    // Resuming also restarts the polling, but only in the doing scene.
                    if (!mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.start()

                        if (mDoingViewHolder != null) {
                            if (mDoingViewHolder!!.sb != null) {
                                XhBaseApplication.mMainHandler.postDelayed(progressRunnable, 200)
                            }
                        }
                    }
                }

            }
        } else {
            // The message lists mp3, amr, cwp and xh as the supported formats.
            DialogUtil.showNoCallBackDialog(this, "目前只支持mp3,amr,cwp,xh格式")
            // Resets the view's listening state, since nothing will play.
            questionView.updateListeningState(false)
        }
    }

    /**
     * Opens the file in the CWP player and resets the listening state on the doing view if it has
     * one, otherwise on the review view.
     */
    override fun playLocalFile(filePath: String) {
        val questionView: QTQuestionView?
        if (mDoingViewHolder?.questionView != null) {
            questionView = mDoingViewHolder?.questionView
        } else {
            questionView = mSubmitViewHolder!!.questionView
        }

        CommonUtil.goCWPPlayer(this, filePath)

        // Listening state is reset right after handing the file to the external player.
        questionView!!.updateListeningState(false)
    }

    /**
     * Layout inflated by BaseActivity for this screen.
     */
    override fun getLayoutResId(): Int = R.layout.activity_show_question

    /**
     * This screen uses its own header views instead of the base head view.
     */
    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * Returns RESULT_OK and hands mList back through BaseHolder, including appended pages and any
     * statuses updated here.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        // The caller reads the list back from the same holder that initView read it from.
        BaseHolder.instance.data = mList
        finish()
    }

    /**
     * Type 8 attaches child entities to the parent question. For types 9 and 7, layoutType 2
     * merges the children into the parent content; other layouts store child QTQuestions per
     * position for setSonQuestionView.
     */
    private fun setSonList() {
        if (mParentQuestionContent!!.questionSystemType == 8) {
            val sonQuestionContents = QuestionProof.convertProofToContent(getSonQuestionContents(mQuestionBean.questionClientList))
            val qtQuestionEntities = ArrayList<QTQuestionEntity>()
            mParentQuestion!!.qtQuestionEntityList = qtQuestionEntities
            for (sonQuestionContent in sonQuestionContents) {
                val qtQuestionEntity = QTQuestionEntity()
                qtQuestionEntity.questionContent = sonQuestionContent
                qtQuestionEntities.add(qtQuestionEntity)
            }
        } else if (mParentQuestionContent!!.questionSystemType == 9
            || mParentQuestionContent!!.questionSystemType == 7
        ) {
            val sonQuestionContents = QuestionProof.convertProofToContent(getSonQuestionContents(mQuestionBean.questionClientList))
            val questions = ArrayList<QTQuestion>()
            // The layout type is read from the first proof in the bean's client list.
            val questionProof = mQuestionBean.questionClientList[0]
            if (2 == questionProof.layoutType) {
                // With layoutType 2 the children become part of the parent content, so no child
                // list is stored for this position.
                mParentQuestionContent = ReadToCompletionUtil.change(mParentQuestionContent!!, sonQuestionContents, false)
            } else {
                for (questionContent in sonQuestionContents) {
                    val question = QTQuestion()
                    val qtQuestionEntity = QTQuestionEntity()
                    qtQuestionEntity.questionContent = questionContent
                    question.qtQuestionEntity = qtQuestionEntity
                    questions.add(question)
                }
                // Stored under the current position, the key setSonQuestionView reads.
                mSonQuestionsSparse!!.put(mPosition, questions)
            }
        }
    }

    /**
     * Copies the proofs, removes the first one whose parentQuestionId is "0", and sorts the rest
     * with QuestionIndexComparator.
     */
    private fun getSonQuestionContents(contentList: List<QuestionProof>): MutableList<QuestionProof> {
        val result: MutableList<QuestionProof> = ArrayList()
        result.addAll(contentList)
        val len = result.size
        for (i in 0 until len) {
            val questionProof = result[i]
            if ("0" == questionProof!!.parentQuestionId) {
                // The break after removing one entry keeps the loop from running past the
                // shortened list, since len was taken before the removal.
                result.removeAt(i)
                break
            }
        }
        // Sorting runs after the removal, so only the remaining proofs are ordered.
        result.sortWith(QuestionIndexComparator)
        return result
    }

    /**
     * Clears tracked child views and removes the scene views, which triggers the child save
     * listeners, then stops and releases the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mViewSparse != null) {
            mViewSparse!!.clear()
        }
        if (findViewById<View>(R.id.frameLayout) != null) {
            (findViewById<View>(R.id.frameLayout) as FrameLayout).removeAllViews()
        }
        mDoingViewHolder = null
        mSubmitViewHolder = null
        // The player is stopped and released here if it still exists.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            if (mDoingViewHolder != null) {
                if (mDoingViewHolder!!.sb != null) {
                    XhBaseApplication.mMainHandler.removeCallbacks(progressRunnable)
                }
            }
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Looks up the doing layout's views once per inflation: header texts, main question view,
     * child container and listening controls.
     */
    class DoingViewHolder(view: View) {
        var tvIndex: TextView? = null
        var label: TextView? = null
        var questionView: QTQuestionView? = null
        var qtScrollLayout: View? = null
        var sonLinearLayout: LinearLayout? = null
        var listen: LinearLayout? = null
        var now: TextView? = null
        var total: TextView? = null
        var sb: SeekBar? = null

        init {
            tvIndex = view.findViewById<View>(R.id.tv_index) as TextView
            label = view.findViewById<View>(R.id.label) as TextView
            questionView = view.findViewById<View>(R.id.questionView) as QTQuestionView
            qtScrollLayout = view.findViewById(R.id.scrollLinearLayout)
            sonLinearLayout = view.findViewById<View>(R.id.sonLinearLayout) as LinearLayout
            listen = view.findViewById<View>(R.id.listen) as LinearLayout
            now = view.findViewById<View>(R.id.now) as TextView
            // The total label's id is taken from a different R class than the other lookups.
            total = view.findViewById<View>(com.xh.aqckunc.R.id.total) as TextView
            sb = view.findViewById<View>(R.id.sb) as SeekBar

        }
    }

    /**
     * Looks up the review layout's proof controls, header texts, question view, child container
     * and explanation button once per inflation.
     */
    class SubmitViewHolder(view: View) {
        var proofDescriptionTv: TextView? = null
        var passBtn: ImageView? = null
        var errorsBtn: ImageView? = null
        var descriptionTv: TextView? = null
        var cancelBtn: TextView? = null
        var proofStatusLl: LinearLayout? = null
        var tvIndex: TextView? = null
        var label: TextView? = null
        var questionView: QTQuestionView? = null
        var sonLinearLayout: LinearLayout? = null
        var tvExplain: TextView? = null

        init {
            proofDescriptionTv = view.findViewById<View>(R.id.proof_description_tv) as TextView
            passBtn = view.findViewById<View>(R.id.pass_btn) as ImageView
            errorsBtn = view.findViewById<View>(R.id.errors_btn) as ImageView
            descriptionTv = view.findViewById<View>(R.id.error_description_tv) as TextView
            cancelBtn = view.findViewById<View>(R.id.cancel_btn) as TextView
            proofStatusLl = view.findViewById<View>(R.id.proof_status_ll) as LinearLayout
            tvIndex = view.findViewById<View>(R.id.tv_index) as TextView
            label = view.findViewById<View>(R.id.label) as TextView
            questionView = view.findViewById<View>(R.id.questionView) as QTQuestionView
            sonLinearLayout = view.findViewById<View>(R.id.sonLinearLayout) as LinearLayout
            tvExplain = view.findViewById<View>(R.id.tv_explain) as TextView

        }
    }
}
