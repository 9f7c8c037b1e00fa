/*
 * Presenter contract for the history screen, which receives its starting data through init's
 * Bundle.
 */
package com.xh.checkquestion.other.presenter

import android.os.Bundle
import com.xh.xhcore.common.base.IBasePresenter

interface IHistoryPresenter : IBasePresenter {
    fun init(b: Bundle?)
}
