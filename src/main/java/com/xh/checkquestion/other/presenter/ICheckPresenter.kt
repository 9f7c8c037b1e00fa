/*
 * Marker presenter contract for the check screen; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ICheckPresenter : IBasePresenter {
}
