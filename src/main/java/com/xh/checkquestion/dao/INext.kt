/*
 * Callback contract for moving to a position with a coach bean and a show flag.
 */
package com.xh.checkquestion.dao

import com.xh.checkquestion.bean.CoachResponse

interface INext {

    fun next(position: Int, bean: CoachResponse.CoachBean, show: Boolean)

}
