/*
 * Groups integer, byte and string constants for the question content format into nested interfaces
 * by topic. The topics are scene, client role, question type, result, grading mode, stem,
 * explanation and answer content types, input mode and format error messages. The interfaces hold
 * no behavior. Each nested interface is a separate code space, so the same number means different
 * things in different groups.
 */
package com.synevia.format;

/**
 * 题目内容标签格式封装定义
 */
public interface QTQuestionCons {

    //场景
    interface SceneType {
        /**
         * Scene codes run without gaps from 0 (browse) to 14 (excellent work showcase). Grading
         * and revision scenes 7 to 12 come in single-question and overall variants.
         */
        int SCENE_BROWSE = 0;//浏览
        int SCENE_DOING = 1;//做题

        int SCENE_PROOFREAD = 2;//人机批阅
        int SCENE_REVISE = 3;//订正
        int SCENE_SUBMIT = 4;//提交

        int SCENE_FINISH = 5;//完成视图

        int SCENE_QUESTION_BANK = 6;//题库场景

        int SCENE_CORRECT_SINGLE = 7;//单题批阅
        int SCENE_CORRECT_ALL = 8;//总批阅

        int SCENE_CORRECT_REVISE_SINGLE = 9;//订正单题批阅
        int SCENE_CORRECT_REVISE_ALL = 10;//订正总批阅
        int SCENE_CORRECT_QUESTION_SINGLE = 11;//单题点评
        int SCENE_CORRECT_REVISE_QUESTION_SINGLE = 12;//订正单题点评

        int SCENE_ANSWER_ROLL = 13;//点名接话
        int SCENE_EXCELLENT_SHOW = 14;//优秀作业展示
    }

    //客户端角色类型
    interface ClientType {
        /**
         * Student is 0 and teacher is 1.
         */
        int STUDENT = 0;
        int TEACHER = 1;
    }

    //题型
    interface QuestionType {
        /**
         * Codes are written in hex. 0x01 to 0x0A are consecutive, then the spelling types jump to
         * 0x15 to 0x17 (21 to 23), so this set is not one contiguous range.
         */
        int SUBJECT_CHOICE = 0x01;  //选择题
        int SUBJECT_JUDGE = 0x02;   //判断题

        int SUBJECT_COMPLETION_SUB = 0x03;//填空主观
        int SUBJECT_COMPLETION_OBJ = 0x04;//填空客观

        int SUBJECT_ARTS = 0x05;    //普通主观题型
        int SUBJECT_SCIENCE = 0x06; //理科题型
        int SUBJECT_READING = 0x07; //阅读问答题型

        @Deprecated
        int SUBJECT_MIXTURE = 0x08; //混合题型

        int SUBJECT_LISTENING = 0x09;       //听力问答题型

        /**
         * 主观分区
         */
        int SUBJECT_SUBSECTION = 0x0A;

        /**
         * 拼写主观
         */
        int SUBJECT_WORD_SPELL = 0x15;

        /**
         * 句子拼写主观
         */
        int SUBJECT_SENTENCE_SPELL = 0x16;

        int SUBJECT_WORD_LISTENING_SPELL = 0x17;    //字词听写题型
    }

    //习题状态
    interface ResultType {
        /**
         * Result codes are bytes, unlike the int groups, and run from 0 (not done) to 4 (grading
         * ignored).
         */
        byte RESULT_NONE = 0x00;//未做
        byte RESULT_RIGHT = 0x01;//做对
        byte RESULT_WRONG = 0x02;//做错
        byte RESULT_HALF_RIGHT = 0x03;//半对
        byte RESULT_IGNORE = 0x04;//忽略评阅
    }

    //批阅方式
    interface ProofreadType {
        int PROOFREAD_MANUAL = 0x01;    //手动批阅
        int PROOFREAD_AUTO = 0x02;  //自动批阅
    }

    //题干内容类型
    interface StemContentType {
        /**
         * Stem and explanation content types both use 1 for image and 2 for text.
         */
        int STEM_IMG = 1;   //图片
        int STEM_TEXT = 2;  //文本内容
    }

    //解析内容类型
    interface ExplainContentType {
        int EXPLAIN_IMG = 0x01;   //解析图片
        int EXPLAIN_TEXT = 0x02;  //解析文本内容
    }

    //答案内容类型
    interface AnswerContentType {
        /**
         * Shares 1 and 2 with the stem types, skips 3 to 5, and adds unordered objective grading
         * 6, LaTeX 7, English text 8 and a mark-Y-or-N style 9.
         */
        int ANSWER_IMG = 1;//图片
        int ANSWER_TEXT = 2;//文本内容
        int ANSWER_UNORDERED_PROOFREAD= 6;//客观无序批阅
        int ANSWER_LATEX = 7;//Latex数学公式内容
        int ANSWER_TEXT_ENGLISH = 8;//英语类文本答案
        int ANSWER_PROOFREAD_YES_OR_NO = 9;//涂{Y}画{N}
    }

    //习题输入方式
    interface InputType {
        /**
         * Input modes are circle-select 1, keyboard 2, handwriting 3, spelling 5 and dictation
         * entry 6; no mode is defined for 4.
         */
        int INPUT_CHOICE = 1;//圈选
        int INPUT_KEYBOARD = 2;//键盘
        int INPUT_WRITE = 3;//手写
        int INPUT_SPELLING = 5;//拼写
        int INPUT_CHINESE_CHARACTER = 6;//字词听写-输入
    }

    interface FormatExceptionInfo {
        /**
         * The messages are Chinese text that name the offending field, such as stemContent or
         * answerFileList, and say it must not be null or empty.
         */
        String QUESTION_CAN_NOT_NULL = "question不能为NULL!!!";

        String QUESTION_STEM_CAN_NOT_NULL = "题干内容字段封装有误,stemContent不能为NULL!!!";

        String QUESTION_CONTENT_CAN_NOT_NULL = "题目内容字段封装有误,questionContent不能为NULL!!!";

        String QUESTION_ENTITY_CAN_NOT_NULL = "题干内容字段,mQTQuestionEntity不能为NULL!!!";

        String QUESTION_ANSWER_CONTENT_CAN_NOT_NULL = "正确答案内容字段封装有误,answerContent不能为空!!!";

        String QUESTION_ANSWER_CONTENT_TYPE_ERROR = "正确答案类型字段answerContentType封装有误!!!";

        String QUESTION_ANSWER_INPUT_TYPE_ERROR = "正确答案输入方式字段inputType封装有误!!!";

        String SUBJECT_COMPLETION_OBJ_INPUT_TYPE_ERROR = "客观填空题小空输入方式字段inputType封装有误!!!";

        /**
         * States that word dictation questions accept only INPUT_CHINESE_CHARACTER as input mode.
         */
        String SUBJECT_WORD_LISTENING_SPELL_INPUT_TYPE_ERROR = "字词听写题输入方式封装有误!输入方式只能为INPUT_CHINESE_CHARACTER!!!";

        String QUESTION_ANSWER_LIST_CAN_NOT_NULL = "正确答案列表字段封装有误,answerFileList不能为空!!!";

        String CORRECT_REVISE_ALL_REVISE_STATISTICS_DATA_ERROR = "题目内容字段封装有误,在总批订场景中reviseStatisticsData为必传数据!!!";

        String QUESTION_ANSWER_LIST_SIZE_NOT_MATCH_TO_STEM = "题目答案数量与题干内容中answer标签数量不一致;请检查题目是否正确!";

        String STATISTICS_DATA_ERROR = "在总批改和单题批改场景中,statisticsDataList题目统计列表数据不能为NULL !!!";

        //点译标签分隔符校验
        String CLICK_TRANSLATE_TAG_LOST_$$ = "点译题目标签内容封装有误!!! <translate>标签内缺少$$分隔符!!!";

        /**
         * States that in score style the standard score in the correct answer must be greater than
         * zero.
         */
        String QUESTION_ANSWER_SCORE_ERROR = "打分样式下,正确答案中标准分数封装有误;分数必须大于0!!!";


        String QUESTION_SYSTEM_TYPE_ERROR = "系统题型封装有误!请检查系统类型是否为QuestionType中已声明类型!";

        /**
         * States that a span style must not contain text-align.
         */
        String SPAN_CAN_NOT_CONTAINS_TEXT_ALIGN = "在span标签style中,不能包含text-align属性 !!!";
    }

}
