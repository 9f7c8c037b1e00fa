/*
 * Runs a paged question screen for one student or for a teacher placeholder, where an integer mode
 * (`sence`, 1 to 12) picks the title, which toolbar buttons show and which pages exist. Intent
 * extras give the starting student and mode; `init` reads the question list and optional detail
 * list from the shared `BaseHolder`, refreshes the toolbar, then posts `run`, which rebuilds one
 * `StudentFragment` per question or per student into the `ViewPager`. The "next" button branches
 * on the current title text, so titles set by `setTitleText` double as state keys. Switching modes
 * goes through `JumpDialog` callbacks that change `student`, the global `QuestionUtil.clientType`
 * and `BaseHolder.instance.data1` before calling `init` again.
 */
package com.xh.checkquestion.other.ui.impl

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowManager
import com.xh.checkquestion.R
import com.xh.checkquestion.adapter.TabAdapter
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.Student
import com.xh.checkquestion.other.presenter.impl.StudentPresenter
import com.xh.checkquestion.other.ui.IStudentView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.Params
import com.xh.common.util.BaseHolder
import com.xh.common.util.OnClickHelper
import com.xh.common.util.QuestionUtil
import com.xh.common.widget.JumpDialog
import com.xh.common.widget.paint.PaintsView
import com.xh.questiontype.QTConfiguration
import com.xh.view.ToastUtil
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.base.XhBaseApplication
import kotlinx.android.synthetic.main.activity_student.*

class StudentActivity : BaseActivity<IStudentView, StudentPresenter>(), IStudentView {
    override fun initPresenter(): StudentPresenter {
        return StudentPresenter()
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_student
    }

    // The person whose work the pages show; replaced by a new `Student` with id -1 and a fixed
    // name whenever a dialog switches to a teacher-side mode.
    lateinit var student: Student
    // Loaded by `init` from `BaseHolder.instance.data`; the per-student modes and the
    // single-question checks in the dialogs only use its first entry.
    lateinit var questionBeans: List<QuestionBean>
    // Cleared and refilled on every `run`, in the same order as the pager pages, so
    // `pager.getCurrentItem()` indexes it directly.
    var fragments: ArrayList<StudentFragment> = ArrayList()
    private lateinit var adapter: TabAdapter
    // Current mode; `setTitleText` maps 1 to 12 to a title and button set, and `run` uses 7 and 9
    // to build one page per student instead of one per question.
    var sence = 1
    // Last real student seen before switching to the id -1 placeholder; the "自主作业人员" dialog
    // choices return to it, or to the first listed student when it is still null.
    var old: Student?= null
    // Filled by `init` from `BaseHolder.instance.data1`; the cast failing, including on a null
    // value, leaves it null.
    private var qDetails: List<QDetail>? = ArrayList()
    // Mode saved by the revision button so "last" can return from mode 3; -1 means nothing is
    // saved.
    private var lastState = -1
    // Wires every toolbar button, then calls `init` once to load data and build the first set of
    // pages.
    override fun initView() {
        TextViewAdaptationUtil.setIsNewVersion(true)
        var serializableExtra = intent.getSerializableExtra(Params.BEAN)
        // The cast fails if the `Params.BEAN` extra is absent or not a `Student`, so the caller
        // must always supply it.
        student = serializableExtra as Student
        sence = intent.getIntExtra(Params.SENCE, 1)
        OnClickHelper.setOnClickListener(back, View.OnClickListener { finish() })
        // Forwards paint-tool changes to every page; event code 1 clears the draw type on all
        // pages instead of passing the new one.
        pview.addOnDrawTypeChangeListener { i, drawType, aBoolean ->
            for (fragment in fragments) {
                // type 1 clears the draw type of every page
                if (1 == i) {
                    fragment.setDrawType(null)
                } else {
                    fragment.setDrawType(drawType)
                }
            }
        }
        // Has each page save its state before the dialog from `QuestionUtil.getDialog` opens, so
        // that dialog sees saved data.
        OnClickHelper.setOnClickListener(bottom,View.OnClickListener {
            if (fragments.isNotEmpty()) {
                for (fragment in fragments) {
                    fragment.saveAll()
                }
            }
            var dialog = QuestionUtil.getDialog(this)
            dialog.window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            dialog.show()
        })
        OnClickHelper.setOnClickListener(copy,View.OnClickListener {
            if (fragments.isNotEmpty())
                for (fragment in fragments) {
                    fragment.copy()
                }
        })
        // Dispatches on the title text rather than on `sence`, so each string here must match one
        // set in `setTitleText`. Each matched branch first runs a per-page action (submit, revise
        // or finish), then opens a `JumpDialog` whose variant number (0 to 5) and callback state
        // (1 or 2) choose the next mode. Any other title falls through to the current page's own
        // `next`.
        OnClickHelper.setOnClickListener(next,View.OnClickListener {
            if (tv_title.text.toString() == "上交") {
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.toCorrect()
                    }
                }
                JumpDialog(this, 0, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                // Keeps the real student so a later "自主作业人员" choice can return to
                                // them after the placeholder replaces `student`.
                                old = student
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                // Clearing the detail list makes `init` set `qDetails` to null for
                                // the teacher-wide modes.
                                BaseHolder.instance.data1 = null
                                sence = 8
                                // Reloads data and rebuilds every page under the new mode and
                                // student.
                                init()
                            }//总批改
                            2 -> {
                                old = student
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null
                                sence = 11
                                init()
                            }//单题批改
                        }
                    }
                }).show()
            } else if (tv_title.text.toString() == "订正") {
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.revision()
                    }
                }
                JumpDialog(this, 1, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                old = student
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null
                                sence = 10
                                init()
                            }//总批订
                            2 -> {
                                old = student
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null
                                sence = 12
                                init()
                            }//单题批订
                        }
                    }
                }).show()
            } else if (tv_title.text.toString()=="总批改" || tv_title.text.toString()=="单人批改") {
                // 总批改 / 单人批改
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.toFinish()
                    }
                }
                JumpDialog(this, 2, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                // Unlike the dialogs for "上交" and "订正", this one leaves `old`
                                // unchanged, so it keeps whichever real student was stored
                                // earlier.
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null

                                sence = 11
                                init()
                            }//单题批改
                            2 -> {
                                // The per-student mode works on one question, so it refuses a list
                                // with more than one; the `return` only leaves the dialog
                                // callback, and the mode stays as it was.
                                if (questionBeans.size > 1) {
                                    ToastUtil.showShort(
                                        this@StudentActivity,
                                        "只能选择一个题目"
                                    )
                                    return
                                }
                                QuestionUtil.clientType = 0
                                // With no earlier real student, takes the first entry
                                // `QuestionUtil.allStudents` returns for the first question with
                                // argument 3; an empty result there throws.
                                if (old == null)
                                //未设置过 默认为第一个人员
                                    student = QuestionUtil.allStudents(questionBeans[0].questionId, 3)[0]
                                else
                                    student = old!!

                                // Loads that student's details for the question into the shared
                                // holder, where the coming `init` reads them into `qDetails`.
                                BaseHolder.instance.data1 = QuestionUtil.queryByPid(student.id, questionBeans[0].questionId)
                                // Mode 5 shows the "完成" title, which no branch above matches, so
                                // the next press goes to the page's own `next`.
                                sence = 5
                                init()
                            }//自主作业人员 批改
                        }
                    }
                }).show()
            } else if (tv_title.text.toString()=="总批订" || tv_title.text.toString()=="单人批订") {
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.revision()
                    }
                }
                JumpDialog(this, 3, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null

                                sence = 12
                                init()
                            }//单题批订
                            2 -> {
                                if (questionBeans.size > 1) {
                                    ToastUtil.showShort(
                                        this@StudentActivity,
                                        "只能选择一个题目"
                                    )
                                    return
                                }
                                QuestionUtil.clientType = 0
                                // Same fallback as in the correction dialog: the earlier real
                                // student if stored, otherwise the first one listed for the
                                // question.
                                if (old == null)
                                //未设置过 默认为第一个人员
                                    student = QuestionUtil.allStudents(questionBeans[0].questionId, 3)[0]
                                else
                                    student = old!!
                                BaseHolder.instance.data1 = QuestionUtil.queryByPid(student.id, questionBeans[0].questionId)
                                sence = 5
                                init()
                            }//自主作业人员 批改
                        }
                    }
                }).show()
            } else if (tv_title.text.toString()=="单题批改") {
                // 单题批改
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.toFinish()
                    }
                }
                JumpDialog(this, 4, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null

                                // From single-question marking, state 1 moves to mode 7, where
                                // `run` builds one page per student for the first question.
                                sence = 7
                                init()
                            }//单人批改
                            2 -> {
                                if (questionBeans.size > 1) {
                                    ToastUtil.showShort(
                                        this@StudentActivity,
                                        "只能选择一个题目"
                                    )
                                    return
                                }
                                QuestionUtil.clientType = 0
                                if (old == null)
                                //未设置过 默认为第一个人员
                                    student = QuestionUtil.allStudents(questionBeans[0].questionId, 3)[0]
                                else
                                    student = old!!

                                BaseHolder.instance.data1 = QuestionUtil.queryByPid(student.id, questionBeans[0].questionId)
                                sence = 5
                                init()
                            }//自主作业人员 批改
                        }
                    }
                }).show()
            } else if (tv_title.text.toString()=="单题批订") {
                // 单题批订
                if (fragments.isNotEmpty()) {
                    for (fragment in fragments) {
                        fragment.revision()
                    }
                }
                JumpDialog(this, 5, object : JumpDialog.IJump {
                    override fun jump(state: Int) {
                        when (state) {
                            1 -> {
                                QuestionUtil.clientType = 1
                                student = Student()
                                student!!.id = -1
                                student!!.name = "老师A"
                                BaseHolder.instance.data1 = null

                                // Mode 9 also builds one page per student, but `run` lists them
                                // with argument 5 instead of 3.
                                sence = 9
                                init()
                            }//单人批订
                            2 -> {
                                if (questionBeans.size > 1) {
                                    ToastUtil.showShort(
                                        this@StudentActivity,
                                        "只能选择一个题目"
                                    )
                                    return
                                }
                                QuestionUtil.clientType = 0
                                if (old == null)
                                //未设置过 默认为第一个人员
                                    student = QuestionUtil.allStudents(questionBeans[0].questionId, 3)[0]
                                else
                                    student = old!!

                                BaseHolder.instance.data1 = QuestionUtil.queryByPid(student.id, questionBeans[0].questionId)
                                sence = 5
                                init()
                            }//自主作业人员 批改
                        }
                    }
                }).show()
            } else if (!fragments.isEmpty()) {
                // The page returns the new mode; only the toolbar is refreshed here, and pages are
                // not rebuilt.
                sence = fragments[pager.getCurrentItem()].next()
                setTitleText()
            }
        })
        // In mode 3 with a saved `lastState`, returns to that mode for the same student and clears
        // the saved value; otherwise lets the current page step back. E.g. revision pressed in
        // mode 4 stores 4, and "last" in mode 3 goes back to 4.
        OnClickHelper.setOnClickListener(last,View.OnClickListener {
            if (fragments.isNotEmpty()) {
                    if ((tv_title.text.toString() == "订正") && (-1 != lastState)) {
                        setSence(this.student, lastState)
                        lastState = -1
                    } else {
                        sence = fragments[pager.getCurrentItem()].last()
                        setTitleText()
                    }
                }
        })

        OnClickHelper.setOnClickListener(helper,View.OnClickListener {
            if (fragments.isNotEmpty()) {
                for (fragment in fragments) {
                    fragment.seekHelper()
                }
            }
        })
        // Toggles the global multi/single subsection answer flag, updates the button label, then
        // rebuilds all pages after 50 ms so they pick up the new setting.
        OnClickHelper.setOnClickListener(switch_type,View.OnClickListener {
            if (fragments.isNotEmpty()) {
                QTConfiguration.setMultiSubsectionAnswerType(!QTConfiguration.isMultiSubsectionAnswerType())
                showSubsectionType()
                XhBaseApplication.mMainHandler.postDelayed(run, 50)
            }
        })
        OnClickHelper.setOnClickListener(revision,View.OnClickListener {
            // Stored even when there are no pages, so a later "last" press in mode 3 can still
            // restore it.
            lastState = sence
            if (fragments.isNotEmpty())
                setSence(this.student, 3)

        })
        init()
    }

    // Shows or hides the subsection toggle and refreshes its label to match the global flag.
    fun showSubsectionSwitchView(isShow: Boolean) {
        switch_type.visibility = if (isShow) View.VISIBLE else View.GONE
        showSubsectionType()
    }

    private fun showSubsectionType() {
        // Picks the character formatted into `R.string.switch_type`: "多" when the multi-subsection
        // flag is set, "单" otherwise.
        var type =
            if (QTConfiguration.isMultiSubsectionAnswerType()) "多" else "单"
        switch_type.text = getString(R.string.switch_type, type)
    }

    // Reloads shared data, updates the toolbar, then rebuilds pages after a delay; every mode
    // change that needs new pages goes through here.
    fun init() {
        try {
            qDetails = BaseHolder.instance.data1 as List<QDetail>
        } catch (e: Exception) {
            qDetails = null
        }
        // Unlike `data1`, this cast has no fallback: `BaseHolder.instance.data` must hold the
        // question list before the screen starts.
        questionBeans = BaseHolder.instance.data as List<QuestionBean>
        setTitleText()
        // An empty list closes the screen after a toast; no pages are built.
        if (questionBeans.isEmpty())
        {
            showToast("没有题目数据")
            finish()
            return
        }
        // Page building runs 50 ms later on the main handler, after the current click or setup has
        // finished.
        XhBaseApplication.mMainHandler.postDelayed(run, 50)
    }

    // A change for the student already shown, who is not the id -1 placeholder, only updates the
    // title and each page's mode without rebuilding. Any other student, including the placeholder,
    // replaces `student` and calls `init`. E.g. current id 5 with a student of id 5 and mode 3
    // stays in place; a student with id -1 always triggers a rebuild.
    fun setSence(student: Student, sence: Int) {
        this.sence = sence
        // Two null ids count as the same student here, because `==` on nullable values is true for
        // null == null.
        if ((null== student.id || student.id != -1L) && student.id == this.student.id) {
            setTitleText()
            if (fragments.isNotEmpty())
                for (fragment in fragments) {
                    fragment.setSence(sence)
                }
        }  else {
            this.student = student
            // Only real students are remembered in `old`, so the placeholder never overwrites the
            // student to return to.
            if (null == student .id|| -1L != student .id)
                old = student
            init()
        }
    }

    // Reveals answers on every page; does nothing when no pages exist yet.
    fun showAnswer() {
        if (fragments.isNotEmpty()) {
            for (fragment in fragments) {
                fragment.showAnswer()
            }
        }
    }

    // Rebuilds the full page list and sets a new `TabAdapter` on the pager each time, so page
    // state not saved by the fragments is lost. Modes 7 and 9 make one page per student for the
    // first question, and every other mode makes one page per question for `student`. Each page
    // receives its student and mode as `Params.BEAN` and `Params.SENCE` arguments.
    private var run = Runnable {
        fragments.clear()
        if (sence == 7) {//单人批改
            val students =
                QuestionUtil.allStudents(questionBeans[0].questionId, 3)
            for (s in students) {
                val bundle = Bundle()
                bundle.putSerializable(Params.BEAN, s)
                bundle.putSerializable(Params.SENCE, sence)
                val fragment = StudentFragment()
                fragment.setQuestion(questionBeans[0])
                fragment.arguments = bundle
                fragments.add(fragment)
            }
        }else if (sence == 9) {//单人批订
            val students =
                QuestionUtil.allStudents(questionBeans[0].questionId, 5)
            for (s in students) {
                val bundle = Bundle()
                bundle.putSerializable(Params.BEAN, s)
                bundle.putSerializable(Params.SENCE, sence)
                val fragment = StudentFragment()
                fragment.setQuestion(questionBeans[0])
                fragment.arguments = bundle
                fragments.add(fragment)
            }}else
        for (bean in questionBeans) {
            // Every question page gets the same student and mode; the question itself goes in
            // through `setQuestion`, not through the bundle.
            val bundle = Bundle()
            bundle.putSerializable(Params.BEAN, student)
            bundle.putSerializable(Params.SENCE, sence)
            val fragment = StudentFragment()
            fragment.setQuestion(bean)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        // The adapter wraps `fragments` directly, so the list must not change until the next
        // `run`.
        adapter = TabAdapter(supportFragmentManager, fragments)

        val viewPager: ViewPager = findViewById(R.id.pager)
        viewPager.adapter = adapter
    }



    // Sets title and button visibility per mode; a value outside 1 to 12 leaves the toolbar as it
    // was. The titles written here are what the "next" handler matches, so renaming one changes
    // which branch runs. Revision shows only in modes 4 and 5, copy only in 11 and 12, and "last"
    // is hidden in modes 6 to 12.
    fun setTitleText() {
        when (sence) {
            1 -> {
                tv_title.text = "做题"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.VISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.VISIBLE
                copy.visibility = View.INVISIBLE
            }
            2 -> {
                tv_title.text = "校对"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.VISIBLE
                copy.visibility = View.INVISIBLE
            }
            3 -> {
                tv_title.text = "订正"
                pview.visibility = View.INVISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.VISIBLE
                copy.visibility = View.INVISIBLE
            }
            4 -> {
                tv_title.text = "上交"
                pview.visibility = View.INVISIBLE
                revision.visibility = View.VISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.VISIBLE
                copy.visibility = View.INVISIBLE
            }
            5 -> {
                tv_title.text = "完成"
                pview.visibility = View.INVISIBLE
                revision.visibility = View.VISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.VISIBLE
                copy.visibility = View.INVISIBLE
            }
            // Browse mode hides every navigation button, so a page in this mode cannot be left
            // from the toolbar.
            6 -> {
                tv_title.text = "浏览"
                pview.visibility = View.INVISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.INVISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.INVISIBLE
            }
            // Modes 7 to 12 show the paint tool and hide "last", so in these modes the user can
            // only move on through "next".
            7 -> {//单人批改
                tv_title.text = "单人批改"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.INVISIBLE
            }
            8 -> {//总批改
                tv_title.text = "总批改"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.INVISIBLE
            }
            9 -> {//单人批订
                tv_title.text = "单人批订"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.INVISIBLE
            }
            10 -> {//总批订
                tv_title.text = "总批订"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.INVISIBLE
            }
            11 -> {//单题批改
                tv_title.text = "单题批改"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.VISIBLE
            }
            12 -> {//单题批订
                tv_title.text = "单题批订"
                pview.visibility = View.VISIBLE
                revision.visibility = View.INVISIBLE
                helper.visibility = View.INVISIBLE
                next.visibility = View.VISIBLE
                last.visibility = View.INVISIBLE
                copy.visibility = View.VISIBLE
            }

        }
    }

}
