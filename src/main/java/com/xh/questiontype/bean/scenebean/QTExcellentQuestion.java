package com.xh.questiontype.bean.scenebean;

import com.synevia.format.IQTQuestion;
import com.synevia.format.IQTQuestionEntity;
import com.synevia.format.QTQuestionCons;

import java.io.Serializable;

/**
 * One student's answer shown on the excellent-work board (scene 14). It is not a QTQuestion, so
 * QTQuestionView.setQuestion(IQTQuestion) takes it and shows an ExhibitionLayout instead of a
 * scene.
 */
public class QTExcellentQuestion implements IQTQuestion, Serializable {

    private static final long serialVersionUID = 1L;

    private QTExcellentData mExcellentData;

    public QTExcellentQuestion(QTExcellentData excellentData) {
        mExcellentData = excellentData;
    }

    public QTExcellentData getExcellentData() {
        return mExcellentData;
    }

    /**
     * Always the excellent-work scene; callers never set it.
     */
    @Override
    public int getSceneType() {
        return QTQuestionCons.SceneType.SCENE_EXCELLENT_SHOW;
    }

    /**
     * The board is shown to the teacher.
     */
    @Override
    public int getClientType() {
        return QTQuestionCons.ClientType.TEACHER;
    }

    /**
     * The board shows only the answer, so there is no question entity.
     */
    @Override
    public IQTQuestionEntity getQTQuestionEntity() {
        return null;
    }

    @Override
    public boolean isScoreStyle() {
        return false;
    }

    /**
     * What the board shows of one answer: the student's name and handwriting, the teacher's
     * correction, the marking result and, optionally, the answer picture.
     */
    public static class QTExcellentData implements Serializable {

        private static final long serialVersionUID = 1L;

        /* Student name */
        private String stuName;

        /* Marking result, see QTQuestionCons.ResultType: 1 right, 2 wrong, 3 half right */
        private byte answerResultType;

        /* Student's strokes */
        private String stuHandwriting;

        /* Teacher's correction strokes */
        private String teacherHandwriting;

        /* Answer picture and its size */
        private String pictureResource;
        private int pictureWidth;
        private int pictureHeight;

        /* Whether the answer picture is shown */
        private boolean showPicture;

        public String getStuName() {
            return stuName;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public byte getAnswerResultType() {
            return answerResultType;
        }

        public void setAnswerResultType(byte answerResultType) {
            this.answerResultType = answerResultType;
        }

        public String getStuHandwriting() {
            return stuHandwriting;
        }

        public void setStuHandwriting(String stuHandwriting) {
            this.stuHandwriting = stuHandwriting;
        }

        public String getTeacherHandwriting() {
            return teacherHandwriting;
        }

        public void setTeacherHandwriting(String teacherHandwriting) {
            this.teacherHandwriting = teacherHandwriting;
        }

        public String getPictureResource() {
            return pictureResource;
        }

        public int getPictureWidth() {
            return pictureWidth;
        }

        public int getPictureHeight() {
            return pictureHeight;
        }

        public boolean isShowPicture() {
            return showPicture;
        }

        /**
         * Kotlin callers write this as the property showPicture, which needs this getter.
         */
        public boolean getShowPicture() {
            return showPicture;
        }

        public void setShowPicture(boolean showPicture) {
            this.showPicture = showPicture;
        }
    }
}
