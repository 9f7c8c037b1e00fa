/*
 * Board presenter bound to IBoardView; it adds no behaviour of its own to XhBasePresenter.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.ui.IBoardView
import com.xh.xhcore.common.base.IBasePresenter
import com.xh.xhcore.common.base.XhBasePresenter

class BoardPresenter : XhBasePresenter<IBoardView>(), IBasePresenter {
}
