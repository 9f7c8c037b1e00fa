package com.xh.questiontype.model;

import com.xh.questiontype.bean.QTResultEntity;

/**
 * A result row of the revise list: the student's result it shows and the scene it is shown in.
 * The teacher's correction strokes are written back into the result entity.
 */
public class ResultInfo implements DisplayableItem {

    private QTResultEntity resultEntity;

    private int sceneType;

    public QTResultEntity getResultEntity() {
        return resultEntity;
    }

    public void setResultEntity(QTResultEntity resultEntity) {
        this.resultEntity = resultEntity;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
}
