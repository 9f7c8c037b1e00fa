/*
 * Marker view contract for the board screen, adding nothing to IBaseView.
 */
package com.xh.checkquestion.other.ui

import com.xh.xhcore.common.base.IBaseView

interface IBoardView : IBaseView
