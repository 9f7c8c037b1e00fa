/*
 * Marker presenter contract for the welcome screen; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IWelcomePresenter : IBasePresenter {
}
