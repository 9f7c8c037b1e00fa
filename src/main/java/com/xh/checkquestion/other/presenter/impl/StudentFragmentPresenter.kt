/*
 * Presenter for IStudentFragment with no members of its own; all behavior comes from
 * XhBasePresenter.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.other.presenter.IStudentFragmentPresenter
import com.xh.checkquestion.other.ui.IStudentFragment
import com.xh.xhcore.common.base.XhBasePresenter

class StudentFragmentPresenter : XhBasePresenter<IStudentFragment>(), IStudentFragmentPresenter {



}
