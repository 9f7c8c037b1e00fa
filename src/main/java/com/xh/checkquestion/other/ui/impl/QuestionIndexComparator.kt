/*
 * Orders QuestionProof objects by ascending questionIndex, for use when sorting question lists.
 */
package com.xh.checkquestion.other.ui.impl

import com.xh.checkquestion.bean.QuestionProof

object QuestionIndexComparator : Comparator<QuestionProof> {
    override fun compare(o1: QuestionProof, o2: QuestionProof): Int {
        return o1.questionIndex.compareTo(o2.questionIndex)
    }
}
