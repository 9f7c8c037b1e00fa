/*
 * Lets the user choose one of three question text sizes, keeping three radio buttons and a
 * SetTextSizeView slider in sync and previewing the choice on a sample QTQuestion. initUI and
 * showQuestion are view callbacks: the first applies a stored size constant and the second renders
 * a sample. Each newly checked radio reports its size to presenter.onTextSizeChanged and moves the
 * slider, and slider points 0, 1 and 2 check the matching radio. Save goes to the presenter. If
 * rendering the sample throws, a reload view inflated from a ViewStub lets the user ask for
 * another sample.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.res.Resources
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.checkquestion.other.presenter.impl.QuestionViewTextSizeSettingPresenter
import com.xh.checkquestion.other.ui.IQuestionViewTextSizeSettingView
import com.xh.common.base.BaseActivity
import com.xh.common.constants.CodeConst
import com.xh.common.util.OnClickHelper
import com.xh.common.util.SpannableStringBuilderUtil
import com.xh.common.widget.SetTextSizeView
import com.xh.questiontype.QTQuestionView
import com.xh.questiontype.bean.QTQuestion

/**
 * @description 题目文字大小设置界面
 */
class QuestionViewTextSizeSettingActivity : BaseActivity<IQuestionViewTextSizeSettingView, QuestionViewTextSizeSettingPresenter>(), IQuestionViewTextSizeSettingView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until the first render failure inflates the stub. Later failures only make it
     * visible again, and showQuestion hides it before each render.
     */
    internal var reloadView: View? = null

    override fun initPresenter(): QuestionViewTextSizeSettingPresenter {
        return QuestionViewTextSizeSettingPresenter()
    }

    override fun initView() {

        // The save, slider and back handlers are attached before presenter.init() runs.
        initListener()

        presenter.init()
    }

    private fun initListener() {

        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            presenter.saveQuestionViewTextsize()
        }

        // Slider point 0 maps to normal, 1 to big and 2 to biggest; any other index is ignored.
        // Checking a radio fires onCheckedChanged, which also sets the slider back to the same
        // index.
        findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setOnPointResultListener { i ->
            if (presenter != null) {
                when (i) {
                    0 -> {
                        val button = findViewById<RadioButton>(R.id.rbNormalSize)
                        button.isChecked = true
                    }
                    1 -> {
                        val button = findViewById<RadioButton>(R.id.rbBigSize)
                        button.isChecked = true
                    }
                    2 -> {
                        val button = findViewById<RadioButton>(R.id.rbBiggestSize)
                        button.isChecked = true
                    }
                    else -> {
                    }
                }
            }
        }
        OnClickHelper.setOnClickListener(findViewById<ImageView>(R.id.head_left_img_iv)) { finish() }
    }

    override fun initUI(textSizeType: Int) {

        // The listeners are attached before any button is checked, so the checks below reach
        // onCheckedChanged. A textSizeType outside the three constants leaves every button
        // unchecked.
        findViewById<RadioButton>(R.id.rbNormalSize).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbBigSize).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbBiggestSize).setOnCheckedChangeListener(this)

        when(textSizeType){
            CodeConst.SettingTextSize.TEXT_SIZE_NORMAL -> {
                findViewById<RadioButton>(R.id.rbNormalSize).isChecked = true
                // setChecked only notifies the listener when the state actually changes. This
                // explicit call makes sure the presenter hears about the normal size even if that
                // button already starts checked.
                onCheckedChanged(findViewById(R.id.rbNormalSize), true)
                findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(0)
            }
            CodeConst.SettingTextSize.TEXT_SIZE_BIG -> {
                findViewById<RadioButton>(R.id.rbBigSize).isChecked = true
                findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(1)
            }
            CodeConst.SettingTextSize.TEXT_SIZE_BIGGEST -> {
                findViewById<RadioButton>(R.id.rbBiggestSize).isChecked = true
                findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(2)
            }
        }
    }

    override fun showQuestion(sampleQuestion: QTQuestion) {
        // Hides a previously shown reload view before each new render attempt.
        reloadView?.visibility = View.INVISIBLE
        try {
            findViewById<QTQuestionView>(R.id.qtQuestionView).setQuestion(sampleQuestion)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from rendering is caught, so a bad sample shows the reload prompt
            // instead of closing the screen.
            showReloadPage()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Events for the button being unchecked are ignored, so each switch reports a size once.
        if (isChecked) {
            when (buttonView.id) {
                R.id.rbBigSize -> {
                    presenter.onTextSizeChanged(CodeConst.SettingTextSize.TEXT_SIZE_BIG)
                    findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(1)
                }
                R.id.rbBiggestSize -> {
                    presenter.onTextSizeChanged(CodeConst.SettingTextSize.TEXT_SIZE_BIGGEST)
                    findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(2)
                }
                R.id.rbNormalSize -> {
                    presenter.onTextSizeChanged(CodeConst.SettingTextSize.TEXT_SIZE_NORMAL)
                    findViewById<SetTextSizeView>(R.id.chooseTextSizeView).setCurrentProgress(0)
                }
            }
        }
    }

    fun showReloadPage() {
        // A ViewStub can be inflated only once. The first call inflates it and wires the retry
        // click, and later calls just show the existing view.
        if (reloadView == null) {
            reloadView = findViewById<ViewStub>(R.id.vsReloadView).inflate()
            val tvReload = reloadView!!.findViewById<View>(R.id.tv_reload) as TextView
            tvReload.setOnClickListener(this)
            try {
                // Colours the phrase "点击切换" inside the message. If the colour resource is missing,
                // the plain message is used instead.
                val tag = SpannableStringBuilderUtil.create(
                        "点击切换",
                        "题目加载异常，请点击切换示例题目进行设置",
                        ForegroundColorSpan(resources.getColor(R.color.color_6c9fff)))
                tvReload.text = tag
            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
                tvReload.text = "题目加载异常，请点击切换示例题目进行设置"
            }

        } else {
            reloadView?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        // This listener is only registered on the reload text, so any click here requests a new
        // example question.
        presenter.getQuestionExample()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_question_view_text_size_setting
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
}
