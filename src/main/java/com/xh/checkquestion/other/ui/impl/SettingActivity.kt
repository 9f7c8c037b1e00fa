/*
 * Settings menu screen. Tapping the text-size entry opens QuestionViewTextSizeSettingActivity, and
 * the back image finishes the screen. A presenter is created, but nothing here calls it.
 */
package com.xh.checkquestion.other.ui.impl

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import com.xh.checkquestion.R
import com.xh.checkquestion.other.presenter.impl.SettingPresenter
import com.xh.checkquestion.other.ui.ISettingView
import com.xh.common.base.BaseActivity
import com.xh.common.util.OnClickHelper

/**
 * 设置详情界面
 */
class SettingActivity : BaseActivity<ISettingView,SettingPresenter>(){
    override fun initPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun initView() {
        // Only click handlers are set up; unlike the text-size screen, no presenter initialisation
        // is triggered.
        initListener()
    }

    private fun initListener() {
        OnClickHelper.setOnClickListener(findViewById<TextView>(R.id.tvSettingTextSize)) {
            //题目文字大小设置
            startActivity(Intent(this, QuestionViewTextSizeSettingActivity::class.java))
        }

        OnClickHelper.setOnClickListener(findViewById<ImageView>(R.id.head_left_img_iv)) { finish() }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    override fun isNeedHeadView(): Boolean {
        // BaseActivity's head view is turned off, and back navigation comes from head_left_img_iv
        // in this layout.
        return false
    }
}
