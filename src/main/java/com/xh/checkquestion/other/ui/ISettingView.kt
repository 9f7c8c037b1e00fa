/*
 * Empty interface; unlike the other view contracts here, it does not extend IBaseView.
 */
package com.xh.checkquestion.other.ui

interface ISettingView
