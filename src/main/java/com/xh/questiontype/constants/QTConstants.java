/*
 * Shared constants for the question views: text sizes, the judge answer letters, integer state
 * codes for sections, judge buttons, word-book marks and image loading, pen and display colours,
 * and handwriting height levels. Several nested interfaces have empty bodies and only extend the
 * matching nested interface of QTQuestionCons, so callers reach those inherited constants through
 * this one type.
 */
package com.xh.questiontype.constants;

import android.graphics.Color;

import com.synevia.format.QTQuestionCons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface QTConstants {
    String BLANK = "";

    int TEXT_SIZE = 19;
    int TEXT_MIXED_SIZE = 22;
    String STAR = "☆ ";
    String JUDGE_T = "T";
    String JUDGE_F = "F";

    /**
     * Source retention means the annotation is dropped at compile time; its two int fields are the
     * actual codes, read as FilterType.ALL or FilterType.NONE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FilterType {
        int ALL = 0; //全部提取
        int NONE = 1; //不提取任何内容
    }

    interface SectionImgStatus {
        int SECTION_DEF = 0; //普通
        int SECTION_CHECKED = 1; //选中
        int SECTION_WRONG = 2; //答案错误
        int SECTION_SPACE = 3; //空格 只占空间
    }
    /**
     * The empty body inherits every constant of QTQuestionCons.SceneType, so SceneType.X resolves
     * to the same value there; each empty extension below works the same way.
     */
    interface SceneType extends QTQuestionCons.SceneType{

    }
    interface ClientType extends QTQuestionCons.ClientType{

    }
    interface QuestionType extends QTQuestionCons.QuestionType{

    }
    interface StemContentType extends QTQuestionCons.StemContentType{

    }
    interface ExplainContentType extends QTQuestionCons.ExplainContentType{

    }

    interface ProofreadType extends QTQuestionCons.ProofreadType{

    }

    interface AnswerContentType extends QTQuestionCons.AnswerContentType{

    }

    interface InputType extends QTQuestionCons.InputType{

    }

    interface ResultType extends QTQuestionCons.ResultType{

    }
    /**
     * 画笔或橡皮的状态
     */
    interface PaintOrEraser {
        int PAINT = 0;
        int ERASER = 1;
    }

    /**
     * 常用画笔颜色
     */
    interface PenColor{
        /**
         * Color.parseColor runs once, when the interface is initialised, and turns each six-digit
         * hex string into an opaque ARGB int.
         */
        int RED=Color.parseColor("#ff0000");
        int BLUE=Color.parseColor("#3f80ea");
        int VIOLET=Color.parseColor("#914df6");
    }

    /**
     * 常用的颜色
     */
    interface QTColor {
        int GRAY = Color.parseColor("#e5e5e5");
        int TEXT_NUM_FINISHED_COLOR = Color.parseColor("#888888");
        int ANSWER_CONTENT_COLOR = Color.parseColor("#f23d3d");
    }

    /**
     * 手写高度等级
     */
    interface HandWriteHeightLevel {
        int LEVEL_ONE = 1;
        int LEVEL_TWO = 2;
        int LEVEL_THREE = 3;
        int LEVEL_FOUR = 4;
    }


    interface WriteImgStatus {
        int UN_SELECTED = 0; //生词本状态-未加入
        int SELECTED = 1;//生词本状态-加入成功
        int FINISHED = 2;//生词本状态-已复习
    }

    /**
     * 判断对错的ImageView状态
     */
    interface JudgeImgStatus {
        /**
         * Right states are 0 and 1 and wrong states are 2 and 3; within each pair the checked
         * state comes first.
         */
        int JUDGE_RIGHT_CHECKED = 0; //判断题对- 被选中
        int JUDGE_RIGHT_UNCHECKED = 1; //判断题对- 没有被选中
        int JUDGE_WRONG_CHECKED = 2; //判断题错- 被选中
        int JUDGE_WRONG_UNCHECKED = 3; //判断题错- 没有被选中
    }

    /**
     * html中图片加载状态
     */
    interface ImgLoadStatus {
        int SUCCESS = 0; //加载成功
        int LOADING = 1; //加载中
        int FAIL = 2; //加载失败
    }
}
