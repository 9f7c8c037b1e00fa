/*
 * Marker presenter contract for the settings screen; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ISettingPresenter : IBasePresenter {
}
