/*
 * Shows a full-screen dialog for picking a start and an end date as text, using one DatePicker
 * that edits whichever of the two labels is selected. onCreate fills the labels from timeStart and
 * timeEnd, selects start and calls initPicker. initPicker limits the picker's range using the
 * other label's date and adds a listener that writes picked dates back to the selected label.
 * Tapping a label switches the selection and runs initPicker again. The confirm button dismisses
 * the dialog and passes both strings to back in a Time.
 */
package com.xh.common.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

import com.xh.aqckunc.R
import com.xh.checkquestion.dao.IActivity
import com.xh.common.util.OnClickHelper
import com.xh.common.util.TimeUtil
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.diaolog_time_check.*

/**
 * description: 时间选择dialog
 */

class TimeCheckDialog(context: Context, var back: IActivity<Time>, var timeStart: String,
                      var timeEnd: String) : Dialog(context, R.style.DialogFullscreen),
        View.OnClickListener {
    // Tapping the label that is already selected does nothing, so the picker range is rebuilt only
    // when the selection switches. Editing end passes true, which makes start its lower bound.
    // Editing start passes false, which makes end its upper bound.
    override fun onClick(v: View?) {
        if(v == null){
            return
        }
        if (v == start) {
            if (!start.isSelected) {
                end.isSelected = false
                start.isSelected = true
                initPicker(start.text.toString(), start, end.text.toString(), false)//初始化时间控件
            }
        } else if (v == end) {
            if (!end.isSelected) {
                start.isSelected = false
                end.isSelected = true
                initPicker(end.text.toString(), end, start.text.toString(), true)
            }
        } else if (v == cancel) {
            dismiss()
        } else if (v == sure) {
            // The dialog is dismissed before the callback runs. The two strings are copied from
            // the labels exactly as shown, without parsing.
            dismiss()
            val time = Time()
            time.start = start.text.toString()
            time.end = end.text.toString()
            if (back != null) {
                back.back(time)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.diaolog_time_check)
        this.setCanceledOnTouchOutside(true)//点击外部可取消
        datepicker.isEnabled = false
        // Must run after setContentView, because it walks the child views of the inflated picker.
        setNumberPickerDivider()
        start.text = timeStart
        end.text = timeEnd
        // start begins selected, which matches the false flag passed below, so the first picker
        // session edits start.
        start.isSelected = true
        initPicker(timeStart, start, timeEnd, false)//初始化时间控件
        OnClickHelper.setOnClickListener(start, this)//添加点击事件
        OnClickHelper.setOnClickListener(end, this)
        OnClickHelper.setOnClickListener(cancel, this)
        OnClickHelper.setOnClickListener(sure, this)
    }

    /**
     * description：初始化时间选择器
     */
    private fun initPicker(time: String, view: TextView, limitTime: String, isMIni: Boolean) {
        // If TimeUtil cannot parse either argument, the method ends in a NullPointerException,
        // here or at the limit parse.
        val date = TimeUtil.getDayDateFromStr(time)
        val calendar1 = Calendar.getInstance()
        calendar1.timeInMillis = date?.getTime() ?: throw  NullPointerException()

        // End-date branch. For example, with start 10 days ago the range is start to now plus one
        // day, and the delayed post lowers the maximum to now. With start 40 days ago, sysTime is
        // clamped to start plus 30 days.
        if (isMIni) {
            val limitMillis = TimeUtil.getDayDateFromStr(limitTime)?.time
                    ?: throw    NullPointerException()
            var sysTime = System.currentTimeMillis()
            datepicker.minDate = limitMillis - 1000L * 60 * 60 * 24 * 400
            datepicker.maxDate = limitMillis - 1000L * 60 * 60 * 24 * 366
            // 结束时间最多比开始时间晚30天
            if (sysTime > limitMillis + 1000L * 60 * 60 * 24 * 30) {
                sysTime = limitMillis + 1000L * 60 * 60 * 24 * 30

            }
            datepicker.maxDate = sysTime + 1000L * 60 * 60 * 24
            datepicker.minDate = limitMillis
            // After 20 ms on the main handler the maximum is assigned twice, ending at sysTime.
            // limitMillis and sysTime are the values captured at this point.
            XhBaseApplication.mMainHandler.postDelayed({
                datepicker.maxDate = limitMillis + 1000L * 60 * 60 * 24 * 400
                datepicker.maxDate = sysTime
            }, 20)

        } else {
            // Start-date branch. The lower bound always ends up 30 days before the end date.
            val limitMillis = TimeUtil.getDayDateFromStr(limitTime)?.time
                    ?: throw    NullPointerException()
            datepicker.minDate = limitMillis - 1000L * 60 * 60 * 24 * 400
            datepicker.maxDate = limitMillis - 1000L * 60 * 60 * 24 * 366

            // If end is more than one day in the past, the range is end minus 30 days up to end.
            // Otherwise the maximum is first end plus one day and is lowered to end after 20 ms.
            if (System.currentTimeMillis() - limitMillis > 1000L * 60 * 60 * 24) {
                datepicker.maxDate = limitMillis
                datepicker.minDate = limitMillis - 1000L * 60 * 60 * 24 * 30
            } else {
                datepicker.maxDate = limitMillis + 1000L * 60 * 60 * 24
                datepicker.minDate = limitMillis - 1000L * 60 * 60 * 24 * 30
                XhBaseApplication.mMainHandler.postDelayed({
                    datepicker.maxDate = limitMillis + 1000L * 60 * 60 * 24 * 366
                    datepicker.maxDate = limitMillis
                }, 20)
            }
        }
        // Calling init installs this listener in place of the one set by the previous call, so
        // only the listener for the current label is active.
        datepicker.init(calendar1.get(Calendar.YEAR),
                calendar1.get(Calendar.MONTH),
                calendar1.get(Calendar.DAY_OF_MONTH),
                object : DatePicker.OnDateChangedListener {
                    override fun onDateChanged(datePicker: DatePicker, i: Int, i1: Int, i2: Int) {
                        // A label that has lost its selection is never written.
                        if (view.isSelected) {
                            // DatePicker months are zero-based, so i1 = 0 with i2 = 5 produces
                            // "-01-05".
                            val month = String.format("%02d", i1 + 1)
                            val day = String.format("%02d", i2)
                            val dateStr = "$i-$month-$day"
                            val data = TimeUtil.getDayDateFromStr(dateStr)?.getTime()
                                    ?: throw    NullPointerException()
                            // A date is written only if its parsed millis are earlier than the
                            // current time. Otherwise the label keeps its old text and a toast is
                            // shown.
                            if (data - System.currentTimeMillis() < 0) {
                                view.text = dateStr
                            } else {
                                ToastUtil.showShort(context, "不能超过今天")
                            }
                        }
                    }
                })


    }

    @SuppressLint("NewApi")
    private fun setNumberPickerDivider() {
        val picArray = ArrayList<NumberPicker>()
        //获得包含NumberPicker的布局
        val mSpinners = datepicker.getChildAt(0) as LinearLayout
        // Expects the DatePicker's first child to be a LinearLayout whose first child holds one
        // NumberPicker per field. Any other structure throws ClassCastException.
        val mSpinners2 = mSpinners.getChildAt(0) as LinearLayout

        //得到基对象包含的NumberPicker控件
        val mSpinners2Count = mSpinners2.childCount
        for (index in 0..mSpinners2Count - 1) {
            val picker = mSpinners2.getChildAt(index) as NumberPicker
            picArray.add(index, picker)
        }
        //下面的代码，将mSelectionDivider利用重新创建了一个ColorDrawable对象 ，实现了修改mSelectionDivider颜色的目的。
        val picSize = picArray.size
        for (index in 0..picSize - 1) {
            val picker = picArray[index]
            try {
                //设置dvider背颜色
                val pf = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
                pf.setAccessible(true)
                val colorDrawable = ColorDrawable(Color.parseColor("#999999"))
                pf.set(picker, colorDrawable)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            //设置分割线的高度为1px
            try {
                // Uses the same reflective approach to set the divider height field to 1 pixel.
                val pf = NumberPicker::class.java.getDeclaredField("mSelectionDividerHeight")
                pf.setAccessible(true)
                pf.set(picker, 1)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            // Margins are cleared and every picker gets the same width, taken from dp_120.
            val pl = picker.layoutParams as LinearLayout.LayoutParams
            pl.setMarginStart(0)
            pl.setMarginEnd(0)
            pl.width = context.resources.getDimensionPixelSize(com.xh.view.R.dimen.dp_120)
            picker.layoutParams = pl
            picker.isEnabled = true
        }
    }

    // Plain holder that the dialog fills from the two labels on confirm. Both fields default to
    // empty strings.
    class Time {
        var start: String = ""
        var end: String = ""
    }
}
