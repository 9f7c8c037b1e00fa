/*
 * Once the media player finishes preparing, shows the total audio length in seconds in a toast,
 * using the activity held by the click listener that registered it.
 */
package com.xh.checkquestion.other.ui.impl

import android.media.MediaPlayer

import com.xh.common.util.TimeUtil
import com.xh.view.ToastUtil

/**
 * 描述 : 监听播放准备
 */

class ListeningTimePreparedListener internal constructor(private val clickListener: ListeningTimeClickListener) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        ToastUtil.showShort(this.clickListener.activity, "听力总时长为 : " + TimeUtil.getFormatTimeLength(mp.duration.toLong() / 1000))
    }

}
