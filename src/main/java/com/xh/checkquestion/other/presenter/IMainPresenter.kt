/*
 * Presenter contract exposing a mutable list of Coach objects and a count of local items.
 */
package com.xh.checkquestion.other.presenter

import com.xh.checkquestion.green.Coach
import com.xh.xhcore.common.base.IBasePresenter

interface IMainPresenter : IBasePresenter {
    val coaches:MutableList<Coach>

    val localsNum:Int
}
