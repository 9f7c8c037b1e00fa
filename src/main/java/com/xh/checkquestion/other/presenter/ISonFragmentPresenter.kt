/*
 * Marker presenter contract for a child fragment; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface ISonFragmentPresenter : IBasePresenter {
}
