/*
 * Marker view contract for a child fragment, adding nothing to IBaseView.
 */
package com.xh.checkquestion.other.ui

import com.xh.xhcore.common.base.IBaseView

interface ISonFragment : IBaseView
