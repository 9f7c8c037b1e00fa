/*
 * Shows one question for a student in a QTQuestionView, with any sub-questions as SonFragment
 * pages in a ViewPager, and keeps the student's answer records (the QDetail list) in step with
 * what is drawn. initView builds the parent QTQuestion from questionBean, loads or creates a
 * QDetail for the parent (parentQuestionId "0") and for each sub-question, and restores saved
 * strokes and answers into the view. Public commands such as showAnswer, copy, setSence, next,
 * last, setDrawType and the save variants act on the parent view first and then forward the same
 * call to every SonFragment. save copies the view's current data into qDetail and persists it, and
 * it also runs when the parent view detaches. setQuestion must be called before initView, because
 * initView reads questionBean.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.support.v4.view.ViewPager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.SparseArrayTypeAdapter
import com.xh.checkquestion.adapter.TabAdapter
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.bean.QuestionProof
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.Student
import com.xh.checkquestion.other.presenter.impl.StudentFragmentPresenter
import com.xh.checkquestion.other.ui.IStudentFragment
import com.xh.common.base.BaseFragment
import com.xh.common.base.XHApplication
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.CommonUtil
import com.xh.common.util.MatchUtil
import com.xh.common.util.QuestionUtil
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.constants.QTConstants
import com.xh.questiontype.utils.QTLogUtils
import com.xh.questiontype.widget.ScrollLinearLayout
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.JsonUtil
import com.zhitongyunle.xh_handwriting.DrawType
import java.util.regex.Pattern

class StudentFragment : BaseFragment<IStudentFragment, StudentFragmentPresenter>(), IStudentFragment {


    /**
     * Parent question given to qview; its sceneType and isShowAnswer are changed in place and it
     * is reassigned to qview.question to redraw.
     */
    private var mParentQuestion = QTQuestion()

    private var qview: QTQuestionView? = null

    private var mParentQuestionContent: QTQuestionContent? = null

    /**
     * One QTQuestion per sub-question; it stays empty when layoutType is 2, because then the
     * sub-questions are merged into the parent stem.
     */
    private val qtQuestions = ArrayList<QTQuestion>()

    /**
     * All answer records for this student and question; null when no record source exists, which
     * makes save take the updateQDetails path instead.
     */
    private var qDetails: ArrayList<QDetail>? = ArrayList()

    /**
     * Record for the parent question: the entry in qDetails whose parentQuestionId is "0".
     */
    private var qDetail: QDetail? = null

    private val fragments = ArrayList<SonFragment>()

    private var adapter: TabAdapter? = null

    private lateinit var student: Student

    private lateinit var questionBean: QuestionBean

    /**
     * Last pen type chosen; initView reapplies it unless the eraser is on.
     */
    private var drawType: DrawType = DrawType.CURVE

    /**
     * Current scene; 14 is the starting value, and initView, next and last replace it with the
     * Params.SENCE argument (default 1) when they find it still at 14.
     */
    private var sence = 14

    /**
     * True while the eraser is active; setDrawType(null) sets it and any non-null type clears it.
     */
    private var eraser = false

    override fun layoutId() = R.layout.fragment_student

    /**
     * Applies the global QuestionUtil.showAnswer flag to the parent view and to every sub-question
     * page.
     */
    fun showAnswer() {
        mParentQuestion.isShowAnswer = QuestionUtil.showAnswer
        qview?.question = mParentQuestion
        //显示答案时，点击板书跳转到 BoardActivity
        if (QuestionUtil.showAnswer) {
            // Opens BoardActivity with the tapped board position and the parent questionId.
            qview?.setQTDisplayBoardListener { position ->
                val intent = Intent(activity, BoardActivity::class.java)
                intent.putExtra(Params.POSITION, position)
                intent.putExtra(Params.BEAN, mParentQuestion.qtQuestionEntity.questionContent.questionId)
                activity.startActivity(intent)
            }
        }

        if (fragments.isNotEmpty())
            fragments.forEach {
                it.showAnswer()
            }
    }

    /**
     * Runs copyAndPasteStroke on the parent view, then copy on each page.
     */
    fun copy() {
        qview?.copyAndPasteStroke()
        if (fragments.isNotEmpty())
            fragments.forEach {
                it.copy()
            }
    }

    fun saveAll() {
        save()
        if (fragments.isNotEmpty()) fragments.forEach {
            it.save()
        }
    }

    /**
     * Raises the step to at least 3 before saving, then repeats on each page.
     */
    fun toCorrect() {
        step(3)
        save()
        if (fragments.isNotEmpty()) fragments.forEach {
            it.toCorrect()
        }
    }

    /**
     * Marks the parent record as revised; save then sets step to 5 when step is above 3.
     */
    fun revision() {
        qDetail?.revisionState = 1
        save()
        if (fragments.isNotEmpty()) fragments.forEach {
            it.revision()
        }
    }

    /**
     * Raises the step to at least 4 before saving, then repeats on each page.
     */
    fun toFinish() {
        step(4)
        save()
        if (fragments.isNotEmpty()) fragments.forEach {
            it.toFinish()
        }
    }


    /**
     * Saves before switching, so setStep inside save still sees the old sceneType of the parent
     * question.
     */
    fun setSence(sence: Int) {
        save()
        this.sence = sence
        // With scene 12 and sub-question pages present, the parent shows scene 0 while the pages
        // receive 12.
        if (sence == 12 && qtQuestions.isNotEmpty()) {
            mParentQuestion.sceneType = 0
        } else {
            mParentQuestion.sceneType = sence
        }
        if (sence == 11 || sence == 12 || sence == 8 || sence == 10) {
            // Inside this branch only 8 and 11 pass the first test, giving reviseType 2; 10 and 12
            // give 4.
            val reviseType = if (7 == sence || 8 == sence || 11 == sence) 2 else 4
            try {
                // Errors from createData are printed and ignored, so the scene switch still
                // completes and the view is redrawn.
                QuestionUtil.createData(mParentQuestion.qtQuestionEntity, reviseType)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        qview?.question = mParentQuestion
        if (fragments.isNotEmpty()) fragments.forEach {
            it.setSence(sence)
        }
    }

    /**
     * Moves forward and returns the parent's new scene: 1 goes to 2 when the parent record has
     * proof 1 (step raised to at least 1), otherwise to 4 (step at least 2); 2 goes to 4; every
     * other scene goes to 3.
     */
    fun next(): Int {
        if (14 == this.sence) {
            this.sence = arguments!!.getInt(Params.SENCE, 1)
        }
        save()
        when (this.sence) {
            1 -> {
                // A null qDetail fails this test, so scene 1 without a record goes straight to 4.
                if (qDetail != null && 1 == qDetail?.proof) {
                    this.sence = 2
                    // Only reached when qDetail is non-null, so the non-null assertion holds.
                    if (qDetail?.step!! < 1) {
                        qDetail?.step = 1
                    }
                } else {
                    //没有证明过程，就直接进入下一步
                    this.sence = 4
                    if ((qDetail?.step ?: 0) < 2) {
                        qDetail?.step = 2
                    }
                }
            }
            2 -> {
                this.sence = 4
                if ((qDetail?.step ?: 0) < 2) {
                    qDetail?.step = 2
                }
            }
            else -> {
                this.sence = 3
            }
        }
        mParentQuestion.sceneType = this.sence
        qview?.question = mParentQuestion
        if (fragments.isNotEmpty()) fragments.forEach {
            it.next()
        }
        // The returned value is the parent's scene; pages are only told to run next.
        return mParentQuestion.sceneType
    }

    /**
     * Moves back and returns the parent's new scene: 2→1; 3→4 while step is below 4, else 5; 4→2
     * when proof is 1, else 1; 5→4; anything else →1. Example: scene 3 with step 4 returns 5.
     */
    fun last(): Int {
        if (14 == sence) {
            this.sence = arguments!!.getInt(Params.SENCE, 1)
        }
        save()
        when (sence) {
            2 -> {
                sence = 1
            }
            3 -> {
                if ((qDetail?.step ?: 0) < 4) {
                    sence = 4
                } else {
                    sence = 5
                }
            }
            4 -> {
                if (qDetail != null && 1 == qDetail?.proof) {
                    sence = 2
                } else {
                    sence = 1
                }
            }
            5 -> {
                sence = 4
            }
            else -> {
                sence = 1
            }
        }
        mParentQuestion.sceneType = sence
        qview?.question = mParentQuestion
        if (fragments.isNotEmpty()) fragments.forEach {
            it.last()
        }
        return mParentQuestion.sceneType
    }

    fun setQuestion(q: QuestionBean) {
        // Must run before initView, which reads questionBean.
        questionBean = q
    }

    fun seekHelper() {
        qview?.setSeekHelp(true)
        if (fragments.isNotEmpty()) fragments.forEach {
            it.seekHelper()
        }
    }

    /**
     * A null code means eraser; a pen type after the eraser first restores paint mode and then
     * sets the type. Errors from the view are printed and swallowed, and the same code is still
     * passed to every page.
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
        if (fragments.isNotEmpty()) fragments.forEach {
            it.setDrawType(code)
        }
    }

    /**
     * Raises qDetail.step to a minimum chosen by the scene and never lowers it; scenes not listed
     * leave step unchanged, and nothing happens when qDetail is null. Example: scene 9 with step 2
     * becomes 5, scene 4 with step 3 stays 3.
     */
    fun setStep(sence: Int) {
        var step = qDetail?.step ?: 0
        qDetail?.let {
            when (sence) {
                2 -> {
                    if (step < 1) {
                        step = 1
                    }
                }
                3 -> {
                    if (step < 3) {
                        step = 3
                    }
                }
                4 -> {
                    if (step < 2) {
                        step = 2
                    }
                }
                5 -> {
                    if (step < 4) {
                        step = 4
                    }
                }
                7 -> {
                    if (step < 3) {
                        step = 3
                    }
                }
                8 -> {
                    if (step < 3) {
                        step = 3
                    }
                }
                9 -> {
                    if (step < 5) {
                        step = 5
                    }
                }
                10 -> {
                    if (step < 5) {
                        step = 5
                    }
                }
                11 -> {
                    if (step < 3) {
                        step = 3
                    }
                }
                12 -> {
                    if (step < 5) {
                        step = 5
                    }
                }
            }
            it.step = step
        }
    }

    /**
     * Raises the parent record's step to now; with no record, the step is stored through
     * QuestionUtil.saveStep keyed by the question id.
     */
    private fun step(now: Int) {
        qDetail?.let {
            if (it.step < now)
                it.step = now
        }
        if (qDetail == null) {
            QuestionUtil.saveStep(now, questionBean.questionId)
        }
    }

    override fun initPresenter(): StudentFragmentPresenter {
        return StudentFragmentPresenter()
    }

    override fun getBundleData() {

    }

    /**
     * Builds the parent question, finds or creates the answer records, restores saved data, builds
     * the sub-question pages and wires the view listeners.
     */
    override fun initView() {
        TextViewAdaptationUtil.setIsNewVersion(true)
        // Params.BEAN must hold a Student, or the cast throws.
        student = arguments!!.getSerializable(Params.BEAN) as Student
        if (14 == sence) {
            this.sence = arguments!!.getInt(Params.SENCE, 1)
        }
        val question = QTQuestionEntity()
        mParentQuestionContent =
            CommonUtil.getParentQuestionContent(QuestionProof.convertProofToContent(questionBean.questionClientList))
        question.questionContent = mParentQuestionContent
        question.stemData = QTResultEntity()
        mParentQuestion.clientType = QuestionUtil.clientType
        try {
            // Records are taken from BaseHolder.instance.data1 first; if that cast fails, the
            // catch block queries them by student id instead.
            val temp = BaseHolder.instance.data1
            this.qDetails = temp as ArrayList<QDetail>
            if (qDetails?.isNotEmpty() == true) for (item in qDetails!!) {
                if ("0" == item.parentQuestionId) {
                    this.qDetail = item
                    break
                }
            }
        } catch (e: Exception) {
            // The query runs only for a real student id; a null or -1 id leaves qDetails null, so
            // nothing is created or restored below.
            if (student.id != null && -1L != student.id) {
                qDetails = QuestionUtil.queryByPid(student.id!!, questionBean.questionId) as ArrayList<QDetail>
                if (qDetails?.isNotEmpty() == true) for (item in qDetails!!) {
                    if ("0" == item.parentQuestionId) {
                        this.qDetail = item
                        break
                    }
                }
            } else {
                qDetails = null
            }
        }
        // Same reviseType mapping as setSence, applied to the new entity before it is attached to
        // the parent question.
        if (sence == 11 || sence == 12 || sence == 8 || sence == 10) {
            val reviseType = if (7 == sence || 8 == sence || 11 == sence) 2 else 4
            QuestionUtil.createData(question, reviseType)
        }
        mParentQuestion.qtQuestionEntity = question
        if (qDetails != null) {
            if (qDetail == null) {
                //不存在该主体答题记录
                qDetail = QDetail()
                val detail = qDetail!!
                detail.studentId = student.id
                detail.teacherId = XHApplication.getXHApplication().getM().toLong()
                detail.parentQuestionId = "0"
                detail.questionId = mParentQuestionContent?.questionId
                val type = mParentQuestionContent?.questionSystemType
                detail.proof = if (type == 3 || type == 6) 1 else 0
                qDetails!!.add(detail)
            } else {
                //存在该主体答题记录
                val detail = qDetail!!
                // Restores the saved student and teacher strokes, for both the answer and the
                // revision, into the stem data.
                val pZhuTiData = question.stemData
                pZhuTiData.stuReply = detail.studentDoodling
                pZhuTiData.tchCorrect = detail.teacherDoodling
                pZhuTiData.stuReviseData = detail.studentRevision
                pZhuTiData.tchCorrectReviseData = detail.teacherRevision
                if (!detail.answer.isNullOrEmpty()) {
                    // The answer column holds JSON of a SparseArray keyed by int; Gson needs the
                    // registered SparseArrayTypeAdapter to rebuild it as
                    // SparseArray<QTResultEntity>.
                    val type = object : TypeToken<SparseArray<QTResultEntity>>() {

                    }.type
                    val gsonBuilder = GsonBuilder().registerTypeAdapter(type, SparseArrayTypeAdapter(
                        QTResultEntity::class.java))
                        .create()
                    question.resultDataSparse = gsonBuilder.fromJson(detail.answer, type)
                }
                if (!detail.reviseData.isNullOrEmpty()) {
                    question.reviseData = JsonUtil.parseObject(detail.reviseData, QTResultEntity::class.java)
                }
            }
        }
        mParentQuestion.isShowAnswer = QuestionUtil.showAnswer
        if (!questionBean.isDecrypt) {
            val stemContent = mParentQuestion.qtQuestionEntity.questionContent.stemContent
            mParentQuestion.qtQuestionEntity.questionContent.stemContent = stemContent
            questionBean.questionClientList[0].stemContent = stemContent
            questionBean.isDecrypt = true
        }
        // Cleared before setSonList so that running initView again does not duplicate
        // sub-questions.
        qtQuestions.clear()
        setSonList()

        qview = mRootView.findViewById<View>(R.id.questionview) as QTQuestionView
        val scrollLinearLayout = mRootView.findViewById<ScrollLinearLayout>(R.id.scrollLinearLayout)
        // The sub-question area is shown only when there are pages.
        if (qtQuestions.isNotEmpty()) scrollLinearLayout.visibility = View.VISIBLE
        else scrollLinearLayout.visibility = View.GONE
        if (sence == 12 && qtQuestions.isNotEmpty()) {
            mParentQuestion.sceneType = 0
        } else {
            mParentQuestion.sceneType = sence
        }

        qview?.question = mParentQuestion

        // Cleared for the same reason as qtQuestions, before the pages are rebuilt.
        fragments.clear()
        var index = 1
        qtQuestions.forEach {
            val stemContent = it.qtQuestionEntity.questionContent.stemContent
            it.qtQuestionEntity.questionContent.stemContent = stemContent
            val detail = SonFragment()
            // Each sub-question is matched to a record by questionId; a missing record is created
            // with the parent's questionId as its parentQuestionId.
            var dbTiDetail: QDetail? = null
            if (qDetails != null) {
                for (item in qDetails!!) {
                    if (item.questionId == it.qtQuestionEntity.questionContent.questionId) {
                        dbTiDetail = item
                        break
                    }
                }
                if (dbTiDetail == null) {
                    dbTiDetail = QDetail()
                    dbTiDetail.studentId = student.id
                    dbTiDetail.teacherId = XHApplication.getXHApplication().getM().toLong()
                    dbTiDetail.parentQuestionId = mParentQuestionContent?.questionId
                    dbTiDetail.questionId = it.qtQuestionEntity.questionContent.questionId
                    val type = it.qtQuestionEntity.questionContent.questionSystemType
                    if (type == 3 || type == 6) {
                        dbTiDetail.proof = 1
                        // A proof-type sub-question also sets proof on the parent record, so next
                        // goes through scene 2.
                        qDetail?.proof = 1
                    } else {
                        dbTiDetail.proof = 0
                    }
                    qDetails!!.add(dbTiDetail)
                }
            }
            detail.setQuestion(it, dbTiDetail)
            val data = Bundle()
            data.putSerializable(Params.BEAN, student)
            // Pages are numbered from 1 in their arguments.
            data.putInt(Params.POSITION, index++)
            data.putInt(Params.SENCE, sence)
            detail.arguments = data
            fragments.add(detail)
        }
        val pages = mRootView.findViewById<ViewPager>(R.id.pagers)
        // Only onPageSelected acts, updating the subsection switch for the chosen page.
        pages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                QTLogUtils.d("")
            }

            override fun onPageSelected(position: Int) {
                showSubSwitchView(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                QTLogUtils.d("")
            }
        })
        adapter = TabAdapter(childFragmentManager, fragments)
        pages.adapter = adapter
        // Called directly for page 0, since the listener is not fired for the page shown first.
        showSubSwitchView(0)
        if (eraser) qview?.setPaintOrEraser(QTConstants.PaintOrEraser.ERASER)
        else {
            qview?.setPaintOrEraser(QTConstants.PaintOrEraser.PAINT)
            qview?.setDrawType(drawType)
        }
        // Saves when the parent view leaves the window, so changes are kept without an explicit
        // save call.
        qview?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                save()
            }

            override fun onViewAttachedToWindow(v: View) {

            }
        })
        // The listener returns the negation of isShow; its other arguments are unused.
        qview?.setQTExcellentListener { questionIndex, studentId, proofreadResult, isShow ->
            !isShow
        }

        //显示答案时，点击板书跳转到 BoardActivity
        if (QuestionUtil.showAnswer) {
            qview?.setQTDisplayBoardListener { position ->
                val intent = Intent(activity, BoardActivity::class.java)
                intent.putExtra(Params.POSITION, position)
                intent.putExtra(Params.BEAN, mParentQuestion.qtQuestionEntity.questionContent.questionId)
                activity.startActivity(intent)
            }
        }

    }

    /**
     * Tells StudentActivity whether the page at pos has questionSystemType 10; the host activity
     * must be StudentActivity, and nothing happens when there are no pages.
     */
    private fun showSubSwitchView(pos: Int) {
        if (!qtQuestions.isEmpty()) {
            (activity as StudentActivity).showSubsectionSwitchView(qtQuestions[pos].qtQuestionEntity.questionContent.questionSystemType == 10)
        }

    }

    /**
     * Three paths: with no view yet, qDetail is persisted as it is; with no record list, the
     * view's stuAnswerDataList is passed to updateQDetails by questionId; otherwise the step is
     * updated and the view's data is copied into qDetail.
     */
    fun save() {
        qview?.question
        if (qview == null) {
            qDetail?.let {
                QuestionUtil.updateQDetail(it)
            }
            return
        }
        if (qDetails == null) {
            val question = qview!!.question.qtQuestionEntity.questionContent.questionId
            val resultEntity = qview!!.question.qtQuestionEntity.stuAnswerDataList
            QuestionUtil.updateQDetails(question, resultEntity)
            return
        }
        // Uses the scene currently set on the parent question, which can be 0 when scene 12 has
        // pages.
        setStep(mParentQuestion.sceneType)

        // Example: revisionState 1 with step 4 becomes 5, while step 3 stays 3.
        if (qDetail!!.step > 3 && 1 == qDetail!!.revisionState) {
            qDetail!!.step = 5
        }
        val stuReply = qview!!.question.qtQuestionEntity.stemData.stuReply
        val tchCorrect = qview!!.question.qtQuestionEntity.stemData.tchCorrect
        val stuReviseData = qview!!.question.qtQuestionEntity.stemData.stuReviseData
        val tchCorrectReviseData = qview!!.question.qtQuestionEntity.stemData.tchCorrectReviseData
        val reviseData = qview!!.question.qtQuestionEntity.reviseData

        if (qDetail != null) {
            // The answer JSON is always rewritten, while the empty stroke and revision values
            // below do not overwrite what is stored.
            qDetail!!.answer = JsonUtil.toJsonString(qview!!.question.qtQuestionEntity.resultDataSparse)
        }
        if (!stuReply.isNullOrEmpty() && qDetail != null) {
            qDetail!!.studentDoodling = stuReply
        }
        if (!tchCorrect.isNullOrEmpty() && qDetail != null) {
            qDetail!!.teacherDoodling = tchCorrect
        }
        if (!stuReviseData.isNullOrEmpty() && qDetail != null) {
            qDetail!!.studentRevision = stuReviseData
        }
        if (!tchCorrectReviseData.isNullOrEmpty() && qDetail != null) {
            qDetail!!.teacherRevision = tchCorrectReviseData
        }
        if (reviseData != null && qDetail != null) {
            qDetail!!.reviseData = JsonUtil.toJsonString(reviseData)
        }
        QuestionUtil.updateQDetail(qDetail!!)
    }

    /**
     * 布局类型为 2 时把小题并入主题干，否则为每个小题生成 QTQuestion
     */
    private fun setSonList() {
        // The layout decision is taken from the first client entry only.
        val contents = QuestionProof.convertProofToContent(getSonQuestionContents(questionBean.questionClientList))
        if (contents.isEmpty()) return
        if (2 == questionBean.questionClientList[0].layoutType) {
            val content = StringBuilder(mParentQuestionContent!!.stemContent!!)
            var index = 0
            for (item in contents) {
                content.append("\n")
                var xt = item.stemContent
                var matchResultMin = MatchUtil.getResult(xt, Pattern.compile(MatchUtil.ANSWER_START))
                var matchResultMax = MatchUtil.getResult(xt, Pattern.compile(MatchUtil.ANSWER_END))
                //在每对答案标记之间写入递增的序号
                while (matchResultMin.start >= 0 && matchResultMax.start > matchResultMin.end) {
                    content.append(xt.substring(0, matchResultMin.end))
                    content.append(index++)
                    content.append(xt.substring(matchResultMax.start, matchResultMax.end))
                    xt = xt.substring(matchResultMax.end)
                    matchResultMin = MatchUtil.getResult(xt, Pattern.compile(MatchUtil.ANSWER_START))
                    matchResultMax = MatchUtil.getResult(xt, Pattern.compile(MatchUtil.ANSWER_END))
                }
                content.append(xt)
                // Appended answer files get an index equal to their position in the parent's list,
                // continuing after the parent's own files.
                item.answerFileList.forEach {
                    it.index = mParentQuestionContent!!.answerFileList.size
                    mParentQuestionContent!!.answerFileList.add(it)
                }
            }
            mParentQuestionContent?.stemContent = content.toString()
            // The merged question is then shown under questionSystemType 4.
            mParentQuestionContent?.questionSystemType = 4
        } else {
            contents.forEach {
                val question = QTQuestion()
                val entity = QTQuestionEntity()
                entity.questionContent = it
                question.qtQuestionEntity = entity
                question.sceneType = mParentQuestion.sceneType
                qtQuestions.add(question)
            }
        }

    }

    /**
     * Copies the list, drops the first entry whose parentQuestionId is "0", and sorts the rest by
     * questionIndex in ascending order; the input list is not changed.
     */
    private fun getSonQuestionContents(contentList: List<QuestionProof>): List<QuestionProof> {
        val temp = java.util.ArrayList<QuestionProof>()
        temp.addAll(contentList)
        for (i in 0 until temp.size) {
            if ("0" == temp[i].parentQuestionId) {
                temp.removeAt(i)
                break
            }
        }
        temp.sortWith(Comparator { o1, o2 -> o1.questionIndex.compareTo(o2.questionIndex) })
        return temp

    }
}
