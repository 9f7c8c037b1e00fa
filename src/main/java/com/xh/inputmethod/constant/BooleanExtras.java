package com.xh.inputmethod.constant;

/**
 * 传给输入法的 EditorInfo.extras 中布尔值的键
 */
public enum BooleanExtras {

    /**
     * 是否开启建议词
     */
    SUGGESTION_ENABLE("SuggestionEnable");

    public final String value;

    BooleanExtras(String value) {
        this.value = value;
    }
}
