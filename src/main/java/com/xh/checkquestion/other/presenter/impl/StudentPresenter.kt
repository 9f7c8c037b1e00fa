/*
 * Presenter for IStudentView with no members of its own; all behavior comes from XhBasePresenter.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.presenter.IStudentPresenter
import com.xh.checkquestion.other.ui.IStudentView
import com.xh.xhcore.common.base.XhBasePresenter

class StudentPresenter: XhBasePresenter<IStudentView>(),IStudentPresenter {
}
