/*
 * Marker presenter contract for the image viewer; it adds no members to IBasePresenter.
 */
package com.xh.checkquestion.other.presenter

import com.xh.xhcore.common.base.IBasePresenter

interface IShowImgPresenter : IBasePresenter {
}
