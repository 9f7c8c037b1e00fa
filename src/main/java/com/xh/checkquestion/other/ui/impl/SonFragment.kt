/*
 * Hosts one question in a QTQuestionView and keeps it in step with a QDetail record. initView
 * reads the Student and scene from the fragment arguments. It then either restores saved answer,
 * work and revision data from the QDetail into the question or builds empty answers, and hands the
 * question to the view. next, last and setSence call save before they change the scene, so the
 * view's current work is written under the scene it was done in. save copies the view's data into
 * the QDetail, raises its step through setStep and stores it with QuestionUtil; without a QDetail
 * it stores only the student answer list by question id.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.SparseArrayTypeAdapter
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.Student
import com.xh.checkquestion.other.presenter.impl.SonFragmentPresenter
import com.xh.checkquestion.other.ui.ISonFragment
import com.xh.common.base.BaseFragment
import com.xh.common.constants.Params
import com.xh.common.util.DialogUtil
import com.xh.common.util.QuestionUtil
import com.xh.common.widget.ExplainDialog
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.constants.QTConstants
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.DrawType

class SonFragment : BaseFragment<ISonFragment, SonFragmentPresenter>(), ISonFragment {
    /**
     * True while the view is in eraser mode. setDrawType(null) sets it, the next non-null draw
     * type clears it, and initView reapplies whichever mode it records.
     */
    private var eraser = false
    private var qview: QTQuestionView? = null
    private var qDetail: QDetail? = null
    private var student: Student? = null
    /**
     * Replaced by setQuestion, which has to run before initView; initView stops early when this
     * question's entity is null.
     */
    private var question = QTQuestion()
    private var drawType = DrawType.CURVE
    /**
     * 14 marks a scene not yet read: next, last and initView replace it with the Params.SENCE
     * argument, which defaults to 1.
     */
    private var sence = 14

    override fun initPresenter(): SonFragmentPresenter {
        return SonFragmentPresenter()
    }

    /**
     * Only stores the references. The view is refreshed later, when another method assigns
     * qview.question.
     */
    fun setQuestion(q: QTQuestion, qDetail: QDetail?) {
        question = q
        this.qDetail = qDetail
    }

    fun showAnswer() {
        question.setShowAnswer(QuestionUtil.showAnswer)
        qview?.question = question
        if (QuestionUtil.showAnswer) {
            // Opens BoardActivity with the tapped position and the question id; the listener is
            // registered only while QuestionUtil.showAnswer is true.
            qview?.setQTDisplayBoardListener { position ->
                val intent = Intent(activity, BoardActivity::class.java)
                intent.putExtra(Params.POSITION, position)
                intent.putExtra(Params.DATA, question.qtQuestionEntity.questionContent.questionId)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Raises the step to at least 3, or saves step 3 by question id when there is no QDetail, then
     * persists; save may raise the step further from the current scene.
     */
    fun toCorrect() {
        step(3)
        save()
    }

    /**
     * After this, save moves any step above 3 to 5, so a record at step 4 ends at step 5.
     */
    fun revision() {
        qDetail?.revisionState = 1
        save()
    }

    fun toFinish() {
        step(4)
        save()
    }

    fun setSence(sence: Int) {
        // Saves before switching, so setStep inside save still sees the outgoing scene on the
        // question.
        save()
        this.sence = sence
        if (sence == 11 || sence == 12 || sence == 8 || sence == 10) {
            // Scenes 8 and 11 give 2; scenes 10 and 12 give 4.
            val type = if (7 == sence || 8 == sence || 11 == sence) {
                2
            } else {
                4
            }

            // A failure while building the data is only logged, so the scene still changes.
            try {
                QuestionUtil.createSonData(question.qtQuestionEntity, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        question.setSceneType(sence)
        qview?.question = question
    }

    /**
     * Trace: scene 1 with proof 1 moves to 2 and lifts step to 1. Scene 1 without proof, and scene
     * 2, move to 4 with step at least 2. Every other scene, 4 included, moves to 3.
     */
    fun next() {
        if (14 == this.sence) {
            this.sence = arguments!!.getInt(Params.SENCE, 1)
        }
        save()
        when (this.sence) {
            1 -> {
                if (qDetail != null && 1 == qDetail?.proof) {
                    this.sence = 2
                    if (qDetail?.step!! < 1) {
                        qDetail?.step = 1
                    }
                } else {
                    this.sence = 4
                    if ((qDetail?.step ?: 0) < 2) {
                        qDetail?.step = 2
                    }
                }
            }

            2 -> {
                this.sence = 4

                if ((this.qDetail?.step ?: 0) < 2) {
                    this.qDetail?.step = 2
                }
            }

            else -> {
                this.sence = 3
            }
        }
        question.setSceneType(this.sence)
        qview?.question = question
    }

    /**
     * Trace: 2 to 1; 3 to 4 while step is below 4, else to 5; 4 to 2 when proof is 1, else to 1; 5
     * to 4; anything else to 1. Unlike next, this never raises the step itself.
     */
    fun last() {
        if (14 == sence) {
            sence = arguments!!.getInt(Params.SENCE, 1)
        }
        save()
        when (sence) {
            2 -> sence = 1
            3 -> if ((qDetail?.step
                    ?: 0) < 4
            ) sence = 4 else sence = 5

            4 -> if (qDetail != null && 1 == qDetail?.proof) {
                sence = 2
            } else sence = 1

            5 -> sence = 4
            else -> sence = 1
        }
        question.setSceneType(sence)
        qview?.question = question
    }

    /**
     * A null code switches to the eraser and keeps the last draw type. A non-null code restores
     * the paint only if the eraser was on, then applies the type. View errors are logged, but the
     * fields are already updated, so initView reapplies them.
     */
    fun setDrawType(code: DrawType?) {
        if (code == null) {
            eraser = true
            try {
                qview?.setPaintOrEraser(QTConstants.PaintOrEraser.ERASER)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            drawType = code
            try {
                if (eraser) {
                    eraser = false
                    qview?.setPaintOrEraser(QTConstants.PaintOrEraser.PAINT)
                }
                qview?.setDrawType(drawType)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun seekHelper(){
        qview?.setSeekHelp(true)
    }

    override fun initView() {
        TextViewAdaptationUtil.setIsNewVersion(true)
        // The cast throws if the Params.BEAN argument is missing or is not a Student, so arguments
        // must be set before the view is created.
        student = arguments!!.getSerializable(Params.BEAN) as Student
        if (14 == sence) {
            sence = arguments!!.getInt(Params.SENCE, 1)
        }
        val position = arguments!!.getInt(Params.POSITION, 0)

        qview = mRootView.findViewById<View>(R.id.questionView) as QTQuestionView
        val tvIndex = mRootView.findViewById<View>(R.id.tv_index) as TextView
        val tvExplain = mRootView.findViewById<View>(R.id.tv_explain) as TextView

        // Returning here skips the label, the restore and every listener below, including the save
        // on detach.
        if (question.qtQuestionEntity == null) return

        // Builds a label such as "3.<name>", with the name looked up by the presenter from the
        // question's system type.
        tvIndex.text = position.toString() + "." + presenter.getName(question.qtQuestionEntity.questionContent.questionSystemType.toString(), activity)

        if (!TextUtils.isEmpty(question.qtQuestionEntity.questionContent.explainContent)) {
            tvExplain.visibility = View.VISIBLE
        }
        // The listener is set even when the button stays hidden because there is no explanation.
        tvExplain.setOnClickListener {
            ExplainDialog(
                    activity,
                    question.qtQuestionEntity.questionContent.explainContent,
                    question.qtQuestionEntity.questionContent.questionId
            ).show()
        }
        question.setShowAnswer(QuestionUtil.showAnswer)
        question.setSceneType(sence)
        // stemData must exist because the restore below and save both read and write its fields.
        if (question.qtQuestionEntity.stemData == null) {
            question.qtQuestionEntity.stemData = QTResultEntity()
        }
        question.setClientType(QuestionUtil.clientType)
        try {
            if (qDetail != null) {
                // A stored answer means the question was saved before: the four work strings are
                // copied back, and the answer JSON is parsed into a SparseArray with the
                // registered SparseArrayTypeAdapter.
                if (!qDetail?.answer.isNullOrEmpty()) {
                    question.qtQuestionEntity.stemData.stuReply =
                            qDetail!!.studentWork
                    question.qtQuestionEntity.stemData.tchCorrect =
                            qDetail!!.teacherWork
                    question.qtQuestionEntity.stemData.stuReviseData =
                            qDetail!!.studentRevision
                    question.qtQuestionEntity.stemData.tchCorrectReviseData =
                            qDetail!!.teacherRevision
                    val type = object : TypeToken<SparseArray<QTResultEntity>>() {}
                            .type
                    val gson =
                            GsonBuilder().registerTypeAdapter(type, SparseArrayTypeAdapter(QTResultEntity::class.java)).create()
                    question.qtQuestionEntity.resultDataSparse = gson.fromJson<SparseArray<QTResultEntity>>(
                            qDetail?.answer,
                            type
                    )
                    if (!qDetail?.reviseData.isNullOrEmpty()) {
                        question.qtQuestionEntity.reviseData = JsonUtil.parseObject(
                                qDetail?.reviseData,
                                QTResultEntity::class.java
                        )
                    }
                } else {
                    // With a QDetail but no answer, empty replies are built. With no QDetail,
                    // nothing is prepared here.
                    createAnswer()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The error dialog is shown only while the activity is still running, and initView
            // then carries on with whatever was restored.
            if (!activity.isFinishing) DialogUtil.showNoCallBackDialog(
                    activity,
                    e.message ?: e.toString()
            )
        }
        // Same scene-to-type mapping as setSence, but an exception thrown here is not caught.
        if (sence == 11 || sence == 12 || sence == 8 || sence == 10
                ) {
            val type = if (7 == sence || 8 == sence || 11 == sence) {
                2
            } else {
                4
            }
            QuestionUtil.createSonData(question.qtQuestionEntity, type)
        }
        if (!question.isAutoProofreadMatchCase) {
            question.isAutoProofreadMatchCase = true
        }
        qview?.question = question
        if (eraser) {
            qview?.setPaintOrEraser(QTConstants.PaintOrEraser.ERASER)
        } else {
            qview?.setPaintOrEraser(QTConstants.PaintOrEraser.PAINT)
            qview?.setDrawType(drawType)
        }
        // Saves whenever the view leaves the window, so work is stored without an explicit call.
        qview?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                save()
            }
        })
        // The listener's result is the inverse of isShow.
        qview?.setQTExcellentListener { questionIndex, studentId, proofreadResult, isShow -> !isShow }
        if (QuestionUtil.showAnswer) {
            qview?.setQTDisplayBoardListener { position ->
                val intent = Intent(activity, BoardActivity::class.java)
                intent.putExtra(Params.POSITION, position)
                intent.putExtra(Params.DATA, question.qtQuestionEntity.questionContent.questionId)
                activity.startActivity(intent)
            }
        }
    }


    /**
     * Puts one entry per answer file under keys 0 to size-1, each with an empty stuReply; an empty
     * file list gives an empty array.
     */
    private fun createAnswer() {
        val array =  SparseArray<QTResultEntity>()
        var i = 0
        val size = question.qtQuestionEntity.questionContent.answerFileList.size
        while (i < size) {
            val entity = QTResultEntity()
            entity.stuReply = ""
            array.put(i, entity)
            i++
        }
        question.qtQuestionEntity.resultDataSparse = array
    }

    fun copy() {
        qview?.copyAndPasteStroke()
    }

    fun save() {
        // the getter is called only for its effect on the view
        qview?.question
        if (qview != null) {
            // Without a QDetail only the student answer list is stored, keyed by question id.
            if (qDetail == null) {
                QuestionUtil.updateQDetails(
                        qview!!.question.qtQuestionEntity.questionContent.questionId,
                        qview!!.question.qtQuestionEntity.stuAnswerDataList,
                        true
                )
            } else {
                // Step is first raised from the scene. Then a revised record above step 3 moves to
                // 5, for example step 4 with revisionState 1.
                setStep(question.sceneType)
                if (qDetail!!.step > 3 && 1 == qDetail!!.revisionState) {
                    qDetail!!.step = 5
                }
                val stuReply = qview!!.question.qtQuestionEntity.stemData.stuReply
                val tchCorrect = qview!!.question.qtQuestionEntity.stemData.tchCorrect
                val stuReviseData = qview!!.question.qtQuestionEntity.stemData.stuReviseData
                val teacherReviseData = qview!!.question.qtQuestionEntity.stemData.tchCorrectReviseData
                val result = qview!!.question.qtQuestionEntity.reviseData
                // The answer is always overwritten. The other fields change only when the view
                // holds a value, so empty view data never clears stored work.
                qDetail?.answer = JsonUtil.toJsonString(qview!!.question.qtQuestionEntity.resultDataSparse)
                if (!stuReply.isNullOrEmpty()) qDetail?.studentWork = stuReply
                if (!tchCorrect.isNullOrEmpty()) qDetail?.teacherWork = tchCorrect
                if (!stuReviseData.isNullOrEmpty()) qDetail?.studentRevision = stuReviseData
                if (!teacherReviseData.isNullOrEmpty()) qDetail?.teacherRevision = teacherReviseData
                if (result != null) qDetail?.reviseData = JsonUtil.toJsonString(result)
                QuestionUtil.updateQDetail(qDetail ?: throw NullPointerException())
            }
        } else if (qDetail != null) {
            // With no view yet, the QDetail is stored as it is, which keeps step changes made
            // before initView.
            QuestionUtil.updateQDetail(qDetail ?: throw NullPointerException())
        }
    }

    /**
     * Only raises the step, never lowers it. With step 2: scene 3 gives 3, scene 4 keeps 2, and
     * scene 9 gives 5. Other scenes leave the step as it is, and a null QDetail is left untouched.
     */
    fun setStep(sence: Int) {
        val step: Int = qDetail?.step ?: 0
        qDetail?.step = (when (sence) {
            2 -> if (step < 1) 1 else step
            3 -> if (step < 3) 3 else step
            4 -> if (step < 2) 2 else step
            5 -> if (step < 4) 4 else step
            7 -> if (step < 3) 3 else step
            8 -> if (step < 3) 3 else step
            9 -> if (step < 5) 5 else step
            10 -> if (step < 5) 5 else step
            11 -> if (step < 3) 3 else step
            12 -> if (step < 5) 5 else step
            else -> step
        })
    }


    /**
     * Without a QDetail the step is stored by QuestionUtil.saveStep keyed by question id.
     * Otherwise it is raised to now but not stored, so callers follow this with save.
     */
    private fun step(now: Int) {
        if (qDetail == null) {
            QuestionUtil.saveStep(now, null, question.qtQuestionEntity.questionContent.questionId)
        } else {
            if (qDetail!!.step < now) qDetail?.step = now
        }
    }

    override fun getBundleData() {}
    override fun layoutId(): Int = R.layout.layout_item_questionview

}
