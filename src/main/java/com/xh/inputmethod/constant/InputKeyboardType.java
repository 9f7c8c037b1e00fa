/*
 * Declares int codes 0 to 4 for the keyboard layouts inside an annotation type, so that int
 * parameters such as the default keyboard setting can be marked with it.
 */
package com.xh.inputmethod.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention keeps the annotation in class files but not at runtime, so reflection cannot
 * read it.
 */
@Retention(RetentionPolicy.CLASS)
public @interface InputKeyboardType {

    String KEY = "InputKeyboardType";

    /**
     * 拼音键盘
     */
    int KEYBOARD_PINYIN = 0;

    /**
     * 手写键盘
     */
    int KEYBOARD_HANDWRITING = 1;

    /**
     * 英文键盘
     */
    int KEYBOARD_ENGLISH = 2;

    /**
     * 数理化键盘
     */
    int KEYBOARD_MATH_RECOGNITION = 3;

    /**
     * 英文键盘，只含有英文识别键盘
     */
    int KEYBOARD_ENGLISH_RECOGNITION_ONLY = 4;

}
