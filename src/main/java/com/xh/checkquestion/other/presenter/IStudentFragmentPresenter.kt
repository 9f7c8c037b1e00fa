/*
 * Marker presenter contract for the student fragment; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IStudentFragmentPresenter : IBasePresenter {
}
