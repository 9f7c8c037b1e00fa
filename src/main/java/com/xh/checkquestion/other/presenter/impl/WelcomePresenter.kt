/*
 * Presenter for IWelcomeView with no members of its own; all behavior comes from XhBasePresenter.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.presenter.IWelcomePresenter
import com.xh.checkquestion.other.ui.IWelcomeView
import com.xh.xhcore.common.base.XhBasePresenter

class WelcomePresenter: XhBasePresenter<IWelcomeView>(),IWelcomePresenter {
}
