/*
 * Presenter for the image view that adds nothing beyond its base class and interface.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.presenter.IShowImgPresenter
import com.xh.checkquestion.other.ui.IShowImgView
import com.xh.xhcore.common.base.XhBasePresenter

class ShowImgPresenter: XhBasePresenter<IShowImgView>(), IShowImgPresenter {
}
