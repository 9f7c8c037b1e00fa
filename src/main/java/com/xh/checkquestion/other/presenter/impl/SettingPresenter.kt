/*
 * Presenter for the settings view with no behavior of its own.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.ui.ISettingView
import com.xh.xhcore.common.base.XhBasePresenter

class SettingPresenter : XhBasePresenter<ISettingView>() {


}
