package com.synevia.format;

/**
 * 题目数据源:场景、客户端角色、题目实体和打分样式
 */
public interface IQTQuestion {

    /**
     * @return 场景类型,见{@link QTQuestionCons.SceneType}
     */
    int getSceneType();

    /**
     * @return 客户端角色类型,见{@link QTQuestionCons.ClientType}
     */
    int getClientType();

    /**
     * @return 题目实体
     */
    IQTQuestionEntity getQTQuestionEntity();

    /**
     * @return true为打分样式,正确答案的标准分数必须大于0
     */
    boolean isScoreStyle();
}
