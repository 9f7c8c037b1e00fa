/*
 * Queries and deletes QDetail rows by student id, question id, parent question id, state and step.
 * A parent question is stored with ParentQuestionId "0" and its own id in QuestionId. Its
 * sub-questions carry that id in ParentQuestionId. Several methods therefore combine a parent
 * query and a child query and put the parent rows first. Every method is synchronized on the
 * service.
 */
package com.xh.checkquestion.green

import com.xh.aqckunc.QDetailDao

class QDetailService : BaseService<QDetail, Long>(DBCore.getDaoSession().qDetailDao) {

    @Synchronized
    fun deleteById(id: Long) {
        // The id here is a StudentId, not the row key, so every row of that student is deleted,
        // one delete call per row.
        val l = queryByid(id)
        if (l.isEmpty()) {
            return
        }
        l.map {
            mDao.delete(it)
        }
    }

    @Synchronized
    private fun queryByid(id: Long): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.where(QDetailDao.Properties.StudentId.eq(id)).build().list()
    }


    //主体词的子题
    @Synchronized
    fun queryByPid(id: Long, pid: String): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        val list = queryBuilder.where(QDetailDao.Properties.StudentId.eq(id), QDetailDao.Properties.ParentQuestionId.eq(pid)).build().list()
        // The parent row goes to index 0, so the list reads parent first, then its children.
        // unique throws if more than one parent row matches.
        queryTByPid(id, pid)?.let {
            list.add(0, it)
        }
        return list
    }

    @Synchronized
    fun queryTByPid(id: Long, pid: String): QDetail? {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.where(QDetailDao.Properties.StudentId.eq(id), QDetailDao.Properties.ParentQuestionId.eq("0"), QDetailDao.Properties.QuestionId.eq(pid)).build().unique()
    }
    @Synchronized
    fun queryCount(state:Int,pid:String):MutableList<QDetail>{
        val queryBuilder = mDao.queryBuilder()
        // This query has no student filter, so rows of all students count. Step.ge keeps steps at
        // or above state; for example, state 2 keeps steps 2 and 3 but not step 1.
        val list = queryBuilder.where(QDetailDao.Properties.ParentQuestionId.eq(pid),QDetailDao.Properties.Step.ge(state)).build().list()
        // The matching parent rows are inserted ahead of the children.
        list.addAll(0,mDao.queryBuilder().where(QDetailDao.Properties.ParentQuestionId.eq("0"), QDetailDao.Properties.QuestionId.eq(pid),QDetailDao.Properties.Step.ge(state)).build().list()?:mutableListOf())
        return list
    }

    @Synchronized
    fun queryAllByPid(pid: String): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        // Returns only the parent row or rows for pid, across all students.
        return queryBuilder.where( QDetailDao.Properties.ParentQuestionId.eq("0"), QDetailDao.Properties.QuestionId.eq(pid)).build().list()
    }

    @Synchronized
    fun queryAllBySid(sid: String): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.where( QDetailDao.Properties.QuestionId.eq(sid)).build().list()
    }
    @Synchronized
    fun queryAllByPid(pid: String,state:Int): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.where( QDetailDao.Properties.ParentQuestionId.eq("0"), QDetailDao.Properties.QuestionId.eq(pid),QDetailDao.Properties.State.eq(state)).build().list()
    }

    @Synchronized
    fun queryAllBySid(sid: String,state:Int): MutableList<QDetail> {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.where( QDetailDao.Properties.QuestionId.eq(sid),QDetailDao.Properties.State.eq(state)).build().list()
    }

    @Synchronized
    fun queryAllByPidAndState(pid:String?,step:Int,qid:String?=null):MutableList<QDetail>{
        // With pid null, the query filters by qid when given, otherwise it takes all parent rows.
        // Either way it keeps Step at or above step.
        return if (pid == null)
            mDao.queryBuilder().where(
                    qid?.let { QDetailDao.Properties.QuestionId.eq(qid) } ?: QDetailDao.Properties.ParentQuestionId.eq("0"),
                    QDetailDao.Properties.Step.ge(step)).build().list()
        else {
            // With qid null, it returns the parent row for pid. With both given, it returns the
            // child qid under pid.
            return if (qid == null)
                mDao.queryBuilder().where(QDetailDao.Properties.ParentQuestionId.eq("0"), QDetailDao.Properties.QuestionId.eq(pid), QDetailDao.Properties.Step.ge(step)).build().list()
            else
                mDao.queryBuilder().where(QDetailDao.Properties.ParentQuestionId.eq(pid),QDetailDao.Properties.QuestionId.eq(qid), QDetailDao.Properties.Step.ge(step)).build().list()

        }
    }
}
