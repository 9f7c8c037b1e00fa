/*
 * Maps the action that the focused editor requests to a short text label for the enter key.
 * getImeActionLabel checks the editor's options in a fixed order: the no-enter-action flag first,
 * then a non-empty custom action label, then the action id masked out of imeOptions. A custom
 * label is cut to three characters. Other ids are looked up in a table that the static block fills
 * once, and ids missing from it fall back to the default line-break label.
 */
package com.xh.inputmethod.constant;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.EditorInfo;

public class ImeActionOptions {
    /**
     * EditorInfo#actionLabel usage
     */
    public static final int IME_ACTION_CUSTOM_LABEL = 0x100;

    public static final String DEFAULT_LABEL = "换行";
    private static SparseArray<String> imeOptionsMap;

    static {
        imeOptionsMap = new SparseArray<>();
        imeOptionsMap.put(EditorInfo.IME_ACTION_SEND, "发送");
        imeOptionsMap.put(EditorInfo.IME_ACTION_DONE, "完成");
        imeOptionsMap.put(EditorInfo.IME_ACTION_GO, "转到");
        imeOptionsMap.put(EditorInfo.IME_ACTION_SEARCH, "搜索");
        imeOptionsMap.put(EditorInfo.IME_ACTION_NEXT, "下一步");
        imeOptionsMap.put(EditorInfo.IME_ACTION_PREVIOUS, "上一步");
    }

    private static String getActionLabel(int ime_action_id) {
        String label = imeOptionsMap.get(ime_action_id);
        return label == null ? DEFAULT_LABEL : label;
    }

    public static String getImeActionLabel(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return DEFAULT_LABEL;
        }

        int ime_action_id = getImeOptionsActionIdFromEditorInfo(editorInfo);
        // A custom label such as "Submit" is cut to "Sub". IME_ACTION_NONE and any other unlisted
        // id get DEFAULT_LABEL from getActionLabel.
        CharSequence label = IME_ACTION_CUSTOM_LABEL == ime_action_id
                ? editorInfo.actionLabel.length() > 3 ? editorInfo.actionLabel.subSequence(0, 3) : editorInfo.actionLabel
                : getActionLabel(ime_action_id);
        return label.toString();
    }

    private static int getImeOptionsActionIdFromEditorInfo(EditorInfo attr) {
        // This check runs before the custom-label check, so the flag overrides both a custom label
        // and the requested action.
        if ((attr.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            return EditorInfo.IME_ACTION_NONE;
        } else if (!TextUtils.isEmpty(attr.actionLabel)) {
            return IME_ACTION_CUSTOM_LABEL;
        } else {
            return attr.imeOptions & EditorInfo.IME_MASK_ACTION;
        }
    }
}
