/*
 * Marker presenter contract for the student screen; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IStudentPresenter : IBasePresenter {
}
