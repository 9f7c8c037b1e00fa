package com.xh.questiontype.bean;

/**
 * One cell of a spelling question: the JSON between &lt;answer&gt; and &lt;/answer&gt; in the stem
 * gives sub (the character) or sup (its pinyin); the view adds the right answer and the scene.
 */
public class SpellBean {

    /* Character shown in the cell */
    private String sub;

    /* Pinyin shown above the character */
    private String sup;

    /* Right answer of the cell, empty for a cell that is only shown */
    private String answer;

    /* Scene the cell is shown in */
    private int sceneType;

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getSup() {
        return sup;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }
}
