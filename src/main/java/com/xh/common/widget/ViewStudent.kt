/*
 * A row view for one student that shows the student's name and a set of action buttons, and
 * forwards each tap to a QuestionDialog.IAction callback. setStudent stores the student and
 * callback and, when a QDetail is given, calls notify to enable buttons by the question's step.
 * Every button is wired to this view in init, and onClick maps each view id either to add(),
 * delete(student) or action(student, Action). The visibility helpers only show or hide the add and
 * delete buttons.
 */
package com.xh.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.aqckunc.R
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.Student

class ViewStudent(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Null until setStudent runs; every branch of onClick except add_student dereferences it with
     * !!, so setStudent must come before any such tap.
     */
    private var student: Student? = null
    /**
     * Also set only by setStudent; until then every tap is silently dropped through the safe call.
     */
    private var action: QuestionDialog.IAction? = null

    init {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.view_student, this)

        findViewById<TextView>(com.xh.checkquestion.R.id.delete).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.add_student).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.work).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.proof).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.upload).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.done).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.revision).setOnClickListener(this)
        findViewById<TextView>(com.xh.checkquestion.R.id.board).setOnClickListener(this)
    }

    /**
     * One listener serves all eight buttons and tells them apart by id, so a new button needs both
     * a setOnClickListener call in init and a branch here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.delete -> action?.delete(student!!)
            // The only branch that does not use the student, so it still works before setStudent
            // has stored one.
            R.id.add_student -> action?.add()
            R.id.work -> action?.action(student!!, QuestionDialog.Action.WORK)
            R.id.proof -> action?.action(student!!, QuestionDialog.Action.PROOF)
            R.id.upload -> action?.action(student!!, QuestionDialog.Action.UPLOAD)
            R.id.done -> action?.action(student!!, QuestionDialog.Action.DONE)
            R.id.revision -> action?.action(student!!, QuestionDialog.Action.REVISION)
            R.id.board -> action?.action(student!!, QuestionDialog.Action.BOARD)
        }
    }

    fun setAddVisible() {
        findViewById<TextView>(com.xh.checkquestion.R.id.add_student).visibility = View.VISIBLE
    }

    /**
     * These helpers use INVISIBLE rather than GONE, so hidden buttons keep their space and the row
     * does not reflow.
     */
    fun setAllGone() {
        findViewById<TextView>(com.xh.checkquestion.R.id.delete).visibility = View.INVISIBLE
        findViewById<TextView>(com.xh.checkquestion.R.id.add_student).visibility = View.INVISIBLE
    }

    fun setAddGone() {
        findViewById<TextView>(com.xh.checkquestion.R.id.add_student).visibility = View.INVISIBLE
    }

    fun setAllVisible() {
        findViewById<TextView>(com.xh.checkquestion.R.id.delete).visibility = View.VISIBLE
        findViewById<TextView>(com.xh.checkquestion.R.id.add_student).visibility = View.VISIBLE
    }

    fun setDeleteGone() {
        findViewById<TextView>(com.xh.checkquestion.R.id.delete).visibility = View.INVISIBLE
    }

    fun setDeleteVisible() {
        findViewById<TextView>(com.xh.checkquestion.R.id.delete).visibility = View.VISIBLE
    }

    /**
     * q is optional; with null the name and callback are still stored, but no button's enabled
     * state is changed.
     */
    fun setStudent(student: Student, action: QuestionDialog.IAction, q: QDetail?) {
        this.student = student
        this.action = action
        findViewById<TextView>(com.xh.checkquestion.R.id.name).text = student.name
        q?.let {
            notify(q)
        }
    }

    /**
     * Each step enables a growing set of buttons: step 0 disables all five, 1 enables proof only,
     * 2 adds upload, 3 adds revision, and 4 or any other value adds done and board. For example,
     * step 3 with proof 1 leaves proof, upload and revision enabled and done and board disabled.
     * The work button is never touched here.
     */
    fun notify(q: QDetail) {
        when (q.step) {
            0 -> {//尚未解答
                findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = false
            }

            1 -> {//开始解答，尚未拍照
                findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = false
            }

            2 -> {//已经拍照/直接提交
                // proof is only ever set to enabled here, never disabled, so when q.proof is not 1
                // the button keeps the state left by an earlier notify call or by the layout.
                if (1 == q.proof)
                    findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = false
            }

            3 -> {//已经老师点评，等待订正
                if (1 == q.proof)
                    findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = false
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = false
            }

            4 -> {//开始订正
                if (1 == q.proof)
                    findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = true
            }

            else -> {
                // Any step above 4, or a negative one, reaches this branch and gets the same
                // buttons as step 4.
                if (1 == q.proof)
                    findViewById<TextView>(com.xh.checkquestion.R.id.proof).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.upload).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.done).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.board).isEnabled = true
                findViewById<TextView>(com.xh.checkquestion.R.id.revision).isEnabled = true
            }
        }
    }
}
