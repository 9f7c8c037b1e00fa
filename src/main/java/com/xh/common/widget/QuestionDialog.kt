/*
 * A bottom-anchored dialog picks a person (a teacher placeholder or one of up to five stored
 * students) and a scene number, then hands the chosen questions and that person's detail list to
 * StudentActivity through BaseHolder. setQuestions stores the list, makes its first entry the
 * current question, fetches question details, saves them and refreshes every student row and the
 * student-to-details map. onCreate builds the rows from QuestionUtil's stored students, wires
 * listeners and sets button enablement through checkShowBt. show re-reads each row's state, so
 * setQuestions with a non-empty list should come before show.
 */
package com.xh.common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.suke.widget.SwitchButton
import com.xh.aqckunc.R
import com.xh.checkquestion.R as CheckR
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.Student
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.impl.BoardActivity
import com.xh.checkquestion.other.ui.impl.StudentActivity
import com.xh.common.base.XHApplication
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.OnClickHelper
import com.xh.common.util.QuestionUtil
import com.xh.view.ToastUtil
import com.xh.xhcore.common.http.XHRequestCallBack

class QuestionDialog(context: Activity) : Dialog(context, R.style.type_dialog), View.OnClickListener {

    /**
     * Dismisses first, then routes the tapped button to a teacher scene. The single-question modes
     * (6, 7, 9, 11, 12) return with a toast when more than one question is selected. Scenes 8 and
     * 10 accept several questions.
     */
    override fun onClick(v: View?) {
        dismiss()
        val studentT = Student()
        // Id -1 marks the teacher; delete compares the host's student id with -1 to block
        // deletions outside scene 6.
        studentT.id = -1L
        studentT.name = "老师A"

        when (v?.id) {
            // Back only closes the dialog, which dismiss above has already done.
            R.id.back -> {
            }
            R.id.browse -> {
                //圈阅
                if (1 < questions.size) {
                    ToastUtil.showShort(context, "只有总批改和总批订能选多题")
                    return
                }
                // Teacher paths set clientType to 1; student paths in action set it to 0.
                QuestionUtil.clientType = 1
                toActivity(studentT, 6)
            }
            R.id.correct_people -> {
                //个人标注
                if (1 < questions.size) {
                    ToastUtil.showShort(context, "只有总批改和总批订能选多题")
                    return
                }
                QuestionUtil.clientType = 1
                toActivity(studentT, 7)
            }
            R.id.correct_all -> {
                //多人总标注
                QuestionUtil.clientType = 1
                toActivity(studentT, 8)
            }
            R.id.correct_question -> {
                //总批改
                if (1 < questions.size) {
                    ToastUtil.showShort(context, "只有总批改和总批订能选多题")
                    return
                }
                QuestionUtil.clientType = 1
                toActivity(studentT, 11)
            }
            R.id.revision_people -> {
                //个人标订
                if (1 < questions.size) {
                    ToastUtil.showShort(context, "只有总批改和总批订能选多题")
                    return
                }
                QuestionUtil.clientType = 1
                toActivity(studentT, 9)
            }
            R.id.revision_all -> {
                //多人总标订
                QuestionUtil.clientType = 1
                toActivity(studentT, 10)
            }
            R.id.revision_question -> {
                //总批订
                if (1 < questions.size) {
                    ToastUtil.showShort(context, "只有总批改和总批订能选多题")
                    return
                }
                QuestionUtil.clientType = 1
                toActivity(studentT, 12)
            }

        }
    }

    /**
     * The list always starts with the current question. For scene 8 or 10 it also adds questions
     * from index 1 onward that pass the matching filter. Example: questions [q0, q1, q2] with
     * isShowCo true only for q2 gives [question, q2] in scene 8. BaseHolder receives the list and
     * the student's detail list from map.
     */
    fun toActivity(student: Student, sence: Int) {
        val questionBeans = ArrayList<QuestionBean>()
        questionBeans.add(question!!)

        if (sence == 8 && questions.size > 1) {
            //多人总标注 排除不显示的
            for (i in 1..(questions.size - 1)) {
                if (QuestionUtil.isShowCo(questions[i])) {
                    questionBeans.add(questions[i])
                }
            }
        } else if (sence == 10 && questions.size > 1) {
            //多人总标订 排除不显示的
            for (i in 1..(questions.size - 1)) {
                if (QuestionUtil.isShowRi(questions[i])) {
                    questionBeans.add(questions[i])
                }
            }
        }
        BaseHolder.instance.data = questionBeans
        BaseHolder.instance.data1 = map[student.id]
        // When the dialog already sits on a StudentActivity, that screen is switched to the new
        // student and scene in place instead of starting another one.
        if (activity is StudentActivity) {
            (activity as StudentActivity).setSence(student, sence)
        } else {
            val intent = Intent(context, StudentActivity::class.java)
            intent.putExtra(Params.BEAN, student)
            intent.putExtra(Params.SENCE, sence)
            context.startActivity(intent)
        }
    }

    /**
     * Host screen; setActivity can replace the constructor's activity, and the type check against
     * StudentActivity decides in-place updates.
     */
    private var activity: Activity = context
    /**
     * Current question; set from questions[0] by setQuestions and read with !! by toActivity,
     * show, add and the fetch callback.
     */
    private var question: QuestionBean? = null
    private var questions: ArrayList<QuestionBean> = ArrayList()
    /**
     * Student id to that student's QDetail list for the current question; rebuilt on a successful
     * fetch, extended by add, trimmed by delete.
     */
    private var map = HashMap<Long, List<QDetail>>()
    private var students: ArrayList<Student> = ArrayList()

    /**
     * setContentView must precede initData, initListener and checkShowBt, because all three look
     * up views in the layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.question_dialog)
        setCanceledOnTouchOutside(true)
        val window = window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
        initData()
        initListener()
        checkShowBt()
    }

    fun initListener() {

        // The answer switch writes the shared QuestionUtil.showAnswer flag and asks a
        // StudentActivity host to redraw.
        findViewById<SwitchButton>(CheckR.id.swit).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                QuestionUtil.showAnswer = isChecked
                if (activity is StudentActivity) {
                    (activity as StudentActivity).showAnswer()
                }
            }
        })

        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.back) as ImageView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.browse) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.correct_all) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.correct_people) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.correct_question) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.revision_all) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.revision_people) as TextView, this)
        OnClickHelper.setOnClickListener(findViewById<View>(CheckR.id.revision_question) as TextView, this)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * An element-wise equal list returns early, so the same selection does not trigger another
     * fetch.
     */
    fun setQuestions(questions: ArrayList<QuestionBean>) {
        if (this.questions == questions) {
            return
        }
        this.questions.clear()
        this.questions.addAll(questions)
        if (!questions.isEmpty()) {
            // question is replaced only when the first question id changes; an equal id keeps the
            // existing object.
            if (question == null) {
                question = questions[0]
            } else {
                if (question?.questionId != questions[0].questionId) {
                    question = questions[0]

                }
            }

            // The callback persists non-empty results, then rebuilds map and refreshes rows for
            // the current question.
            BaseModel().queryQuestionDetail(object : XHRequestCallBack.HttpCallBack<List<QDetail>>() {
                override fun success(ts: List<QDetail>?) {
                    if (ts != null) {
                        if (!ts.isEmpty()) {
                            QuestionUtil.insertOrUpdate(ts)
                        }
                    }
                    map.clear()

                    val list = ArrayList<QuestionBean>()
                    list.add(question!!)
                    // BaseHolder is reset to a single-question list here, even when several
                    // questions are selected.
                    BaseHolder.instance.data = list

                    // Row i is paired with students[i], so rows and the students list must stay in
                    // the same order and students must be at least as long as the row count.
                    for (i in 0..(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1)) {

                        map.put(students[i].id, QuestionUtil.queryByPid(students[i].id!!, question!!.questionId))
                        (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(i) as ViewStudent).notify(QuestionUtil.queryStateByPid(students[i].id!!, question!!.questionId))
                    }

                    checkShowBt()
                }

                // Shows the message, or the error code when no message is given. The application
                // context is used because the dialog may already be dismissed.
                override fun failed(code: Int, msg: String?) {
                    if (msg == null) {
                        ToastUtil.showShort(XHApplication.getXHApplication(), "错误代码：" + code)
                    } else {
                        ToastUtil.showShort(XHApplication.getXHApplication(), msg)
                    }
                }
            })
        }
    }

    /**
     * Seeds two students when storage holds none, so the first two fixed rows always have someone
     * to show.
     */
    private fun initData() {
        students = QuestionUtil.allStudents() as ArrayList<Student>
        if (students.isEmpty()) {
            students.add(QuestionUtil.insertStudent("学生A"))
            students.add(QuestionUtil.insertStudent("学生B"))
        }

        // Both fixed rows start with every control hidden; the code below reveals the ones that
        // apply.
        findViewById<ViewStudent>(CheckR.id.vsa).setAllGone()
        findViewById<ViewStudent>(CheckR.id.vsb).setAllGone()

        //添加前2个
        try {
            (findViewById<ViewStudent>(CheckR.id.vsa)).setStudent(students[0], action, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            (findViewById<ViewStudent>(CheckR.id.vsb)).setStudent(students[1], action, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //添加剩余的
        if (students.size < 3) {
            findViewById<ViewStudent>(CheckR.id.vsb).setAddVisible()
        } else {
            // Each extra student gets a new row with controls hidden; only the last row's controls
            // are revealed afterwards.
            for (student in students.subList(2, students.size)) {
                val view = ViewStudent(context)
                (findViewById<LinearLayout>(CheckR.id.parent)).addView(view)
                try {
                    view.setStudent(student, action, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.setAllGone()
            }
            // At more than four rows the last row shows only delete, matching add's cap of five
            // students; otherwise it shows all controls.
            if (findViewById<LinearLayout>(CheckR.id.parent).childCount > 4) {
                (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1) as ViewStudent).setDeleteVisible()
            } else {
                (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1) as ViewStudent).setAllVisible()
            }

        }
    }

    /**
     * Re-reads each row's state for the current question before the dialog appears, because work
     * done elsewhere may have changed it.
     */
    override fun show() {
        if (findViewById<LinearLayout>(CheckR.id.parent) != null) {
            for (i in 0..(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1)) {
                (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(i) as ViewStudent)
                        .notify(
                                QuestionUtil.queryStateByPid(students[i].id!!,
                                        question!!.questionId)
                        )//给每个学生设置当前题的状态
            }
        }
        checkShowBt()
        super.show()
    }

    /**
     * Index of the student last acted on, or -1 when that student is not in the list.
     */
    private var temp = -1

    /**
     * Callbacks that the student rows invoke through IAction for add, delete and per-student
     * actions.
     */
    private val action = object : IAction {
        // Inside a StudentActivity, the student on screen can't be deleted, and neither can anyone
        // while the teacher is active in a scene other than 6.
        override fun delete(student: Student) {
            if (activity is StudentActivity) {
                if ((activity as StudentActivity).student.id == student.id) {
                    ToastUtil.showShort(activity, "不能删除当前学生")
                    return
                }

                if ((activity as StudentActivity).student.id == -1L && (activity as StudentActivity).sence != 6) {
                    ToastUtil.showShort(activity, "批改状态不能删除学生")
                    return
                }
            }

            // The student is removed from the map, storage and list, and then the last row view is
            // dropped.
            map.remove(student.id)
            QuestionUtil.remove(student)
            students.remove(student)
            findViewById<LinearLayout>(CheckR.id.parent).removeViewAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1)
            // With more than two rows left, the new last row shows all controls; with two, it
            // offers add.
            if (findViewById<LinearLayout>(CheckR.id.parent).childCount > 2) {
                (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1) as ViewStudent).setAllVisible()
            } else {
                (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1) as ViewStudent).setAddVisible()
            }
            checkShowBt()
        }

        // Student actions need exactly one selected question. Each enum value maps to a scene, for
        // example REVISION gives 3. BOARD (14) opens BoardActivity with the question id; the rest
        // go through toActivity.
        override fun action(student: Student, act: Action) {
            QuestionUtil.clientType = 0
            temp = students.indexOf(student)
            if (1 < questions.size) {
                ToastUtil.showShort(context, "学生只能选一题")
                return
            }
            val sence = when (act) {
                Action.WORK -> 1
                Action.PROOF -> 2
                Action.REVISION -> 3
                Action.UPLOAD -> 4
                Action.DONE -> 5
                Action.BOARD -> 14
            }
            if (sence == 14) {
                val intent = Intent(activity, BoardActivity::class.java)
                intent.putExtra(Params.BEAN, question?.questionId)
                activity.startActivity(intent)

            } else {
                toActivity(student, sence)
            }
            // Dismissal comes only after a successful launch; the multi-question toast returns
            // early and leaves the dialog open.
            dismiss()
        }

        // Hides the old last row's controls, appends a row and stores a new student based on the
        // current count. Count 2 adds the third, 3 the fourth, and 4 the fifth, which also hides
        // add on the new row.
        override fun add() {
            (findViewById<LinearLayout>(CheckR.id.parent).getChildAt(findViewById<LinearLayout>(CheckR.id.parent).childCount - 1) as ViewStudent)
                    .setAllGone()
            val view = ViewStudent(context)
            (findViewById<LinearLayout>(CheckR.id.parent)).addView(view)
            when (students.size) {
                2 -> {
                    students.add(QuestionUtil.insertStudent("学生C"))//list中第三个
                }
                3 -> {
                    students.add(QuestionUtil.insertStudent("学生D"))//list中第四个
                }
                4 -> {
                    students.add(QuestionUtil.insertStudent("学生E"))//list中第五个
                    view.setAddGone()
                }
            }
            // The new student's details and state are read for the current question, so question
            // must already be set.
            map.put(students[students.size - 1].id, QuestionUtil.queryByPid(students[students.size - 1].id!!, question!!.questionId))
            view.setStudent(students[students.size - 1], this, QuestionUtil.queryStateByPid(students[students.size - 1].id!!, question!!.questionId))
        }
    }

    /**
     * Contract between this dialog and each ViewStudent row; rows pass back their bound Student.
     */
    interface IAction {
        fun add()
        fun delete(student: Student)
        fun action(student: Student, action: Action)
    }

    /**
     * action's when maps values to scenes explicitly, so declaration order does not affect scene
     * numbers.
     */
    enum class Action {
        WORK,
        PROOF,
        UPLOAD,
        DONE,
        REVISION,
        BOARD
    }

    /**
     * The correction buttons follow isShowCo and the revision buttons follow isShowRi, both over
     * the full selection. Each null check skips an update while the layout isn't present, so this
     * can be called safely from setQuestions before onCreate.
     */
    private fun checkShowBt() {
        if (question == null) {
            return
        }
        val showCo = QuestionUtil.isShowCo(questions)//判断是否需要改变按钮当前是否可以点击
        val findViewById = findViewById<TextView>(CheckR.id.correct_all)
        if (findViewById != null) {
            (findViewById<TextView>(CheckR.id.correct_all)).isEnabled = (showCo)
            (findViewById<TextView>(CheckR.id.correct_people)).isEnabled = (showCo)
            (findViewById<TextView>(CheckR.id.correct_question)).isEnabled = (showCo)
        }
        val showRi = QuestionUtil.isShowRi(questions)//判断是否需要改变按钮当前是否可以点击
        val revisionAll = findViewById<TextView>(CheckR.id.revision_all)
        if (revisionAll != null) {
            (findViewById<TextView>(CheckR.id.revision_all)).isEnabled = (showRi)
            (findViewById<TextView>(CheckR.id.revision_people)).isEnabled = (showRi)
            (findViewById<TextView>(CheckR.id.revision_question)).isEnabled = (showRi)
        }
    }
}
