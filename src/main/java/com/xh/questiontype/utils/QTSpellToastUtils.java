/*
 * Shows short toasts through the application context held in QTConfiguration when a spelling
 * cell's input fails its check.
 */
package com.xh.questiontype.utils;

import com.xh.questiontype.QTConfiguration;
import com.xh.view.ToastUtil;

/**
 * 拼写题输入校验不通过时的提示
 */
public class QTSpellToastUtils {

    public static void showErrorChineseCharacterToast() {
        ToastUtil.showShort(QTConfiguration.sContext, "请输入正确的汉字");
    }

    public static void showErrorSpellingToast() {
        ToastUtil.showShort(QTConfiguration.sContext, "请输入正确的拼音");
    }
}
