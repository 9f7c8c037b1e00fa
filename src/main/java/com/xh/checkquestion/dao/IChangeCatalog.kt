/*
 * Contract that changes a catalog bean's state and reports a Boolean outcome.
 */
package com.xh.checkquestion.dao

import com.xh.checkquestion.bean.ProofCoachCatalogsBean

interface IChangeCatalog {

    fun changeState(proof: ProofCoachCatalogsBean): Boolean
}
