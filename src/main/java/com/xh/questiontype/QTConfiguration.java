/*
 * Holds the question-type component's process-wide settings in static fields. init must be called
 * once with a non-null context. It sets up LaTeX rendering, registers the log class, stores the
 * context, creates the QTParameter behind the answer-type, stem-writable, half-right and
 * mark-position settings, picks the half-right default from the package name, and can also
 * activate the recognition engine. Before init, those getters return defaults and their setters do
 * nothing. The keyboard-type and suggestion settings are plain static fields, so they work at any
 * time.
 */
package com.xh.questiontype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import com.xh.inputmethod.constant.InputKeyboardType;
import com.xh.questiontype.utils.QTLogUtils;
import com.xh.questiontype.utils.RecognitionUtils;
import com.xh.recognition.RecognitionEditor;
import com.xh.recognition.RecognitionEngine;
import com.xh.xhcore.common.http.strategy.LogUtils;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

/**
 * 题型组件配置文件
 */

public class QTConfiguration {

    /**
     * 激活识别引擎失败
     */
    public static final int ERROR_ACTIVATE_RECOGNITION_ENGINE = 0x0001;

    /**
     * Kept for the life of the process. CorrectScoreTypeFaceManager loads its font asset through
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context sContext;

    public static final String BRUSH_QUESTION_STUDENT = "com.xh.abrustu";

    public static final String BRUSH_QUESTION_TEACHER = "com.xh.abrutch";

    public static final String CLOUD_WORK_STUDENT = "com.xh.acldstu";

    public static final String CLOUD_WORK_TEACHER = "com.xh.acldtch";

    /**
     * Stays null until init runs. Being non-null also marks that init is done, so a second init
     * throws.
     */
    private static QTParameter mQTParameter;

    // 默认键盘样式
    private static int sDefKeyboardType = InputKeyboardType.KEYBOARD_ENGLISH;

    // 是否开启建议词功能
    private static boolean sSuggestionEnable = false;

    private QTConfiguration() {
    }

    /**
     * 同步方法，同时激活识别引擎
     */
    public static synchronized int init(Context context) {
        return init(context, true);
    }

    /**
     * 同步方法
     *
     * @param activateRecognitionEngine 是否激活识别引擎
     */
    public static synchronized int init(Context context, boolean activateRecognitionEngine) {
        if (context == null) {
            throw new IllegalArgumentException("题型组件配置文件初始化失败!!! context不能为NULL!");
        }

        // Checked after the null-context check. A second call throws even when it passes a
        // different context.
        if (mQTParameter != null) {
            throw new IllegalArgumentException("题型组件配置文件重复初始化!!!");
        }

        //初始化latex渲染工具
        AjLatexMath.init(context);

        //注册log工具类
        LogUtils.registerLogClass(QTLogUtils.class.getName());

        sContext = context;

        mQTParameter = new QTParameter();

        // Only the two brush-question packages ignore half-right. Every other package, including
        // the cloud-work ones, gets false.
        switch (context.getPackageName()) {
            case BRUSH_QUESTION_STUDENT:
            case BRUSH_QUESTION_TEACHER:
                setIgnoreHalfRight(true);
                break;
            default:
                setIgnoreHalfRight(false);
                break;
        }

        // Starts every initialised process with a writable stem. A caller can change this after
        // init.
        setStemNoWritable(false);

        // -1 means no error, and it is also returned when activation is skipped.
        // ERROR_ACTIVATE_RECOGNITION_ENGINE is returned only when no editor could be created.
        return activateRecognitionEngine ? activateRecognitionEngine() : -1;
    }

    /**
     * The editor is handed to RecognitionUtils even when it is null, replacing any editor stored
     * there before.
     */
    private static int activateRecognitionEngine() {
        // 激活识别引擎
        RecognitionEngine recognitionEngine = RecognitionEngine.authEngine(sContext);
        RecognitionEditor recognitionEditor = recognitionEngine.createEditor(sContext);
        RecognitionUtils.setRecognitionEditor(recognitionEditor);
        // 未能创建识别编辑器时返回激活失败
        return recognitionEditor == null ? ERROR_ACTIVATE_RECOGNITION_ENGINE : -1;
    }

    public static void setMultiSubsectionAnswerType(boolean isMultiSubsectionAnswerType) {
        if (null != mQTParameter) {
            mQTParameter.setMultiSubsectionAnswerType(isMultiSubsectionAnswerType);
        }
    }

    /**
     * 答案类型是否为多段
     */
    public static boolean isMultiSubsectionAnswerType() {
        // Returns false before init, the same as QTParameter's initial value.
        return null != mQTParameter && mQTParameter.isMultiSubsectionAnswerType();
    }

    public static void setStemNoWritable(boolean isStemNoWritable) {
        if (null != mQTParameter) {
            mQTParameter.setStemNoWritable(isStemNoWritable);
        }
    }

    /**
     * 题干是否不可书写
     */
    public static boolean isStemNoWritable() {
        return null != mQTParameter && mQTParameter.isStemNoWritable();
    }

    public static void setIgnoreHalfRight(boolean isIgnore) {
        if (null != mQTParameter) {
            mQTParameter.setIgnoreHalfRight(isIgnore);
        }
    }

    public static boolean isIgnoreHalfRight() {
        return null != mQTParameter && mQTParameter.isIgnoreHalfRight();
    }

    /**
     * 批改标识所在位置
     */
    public static int getCorrectProofreadGravity() {
        // Falls back to END|TOP before init, matching QTParameter's initial mark position.
        return null == mQTParameter ? Gravity.END | Gravity.TOP : mQTParameter.getCorrectProofreadGravity();
    }

    /**
     * 设置批改标识所在位置为右上
     */
    public static void setCorrectProofreadLayoutTopRight() {
        if (null != mQTParameter) {
            mQTParameter.setCorrectProofreadGravity(Gravity.END | Gravity.TOP);
        }
    }

    /**
     * 设置批改标识所在位置为右下
     */
    public static void setCorrectProofreadLayoutBottomRight() {
        if (null != mQTParameter) {
            mQTParameter.setCorrectProofreadGravity(Gravity.END | Gravity.BOTTOM);
        }
    }

    /**
     * @return 默认键盘样式
     * @see InputKeyboardType
     */
    public static int getDefKeyboardType() {
        return sDefKeyboardType;
    }

    /**
     * 设置默认键盘样式
     *
     * @param defKeyboardType 默认键盘样式
     * @see InputKeyboardType
     */
    public static void setDefKeyboardType(@InputKeyboardType int defKeyboardType) {
        QTConfiguration.sDefKeyboardType = defKeyboardType;
    }

    public static boolean isSuggestionEnable() {
        return sSuggestionEnable;
    }

    /**
     * 是否开启建议词功能，默认false
     */
    public static void setSuggestionEnable(boolean suggestionEnable) {
        QTConfiguration.sSuggestionEnable = suggestionEnable;
    }
}
