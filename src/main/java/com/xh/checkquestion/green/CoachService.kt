/*
 * Keeps Coach rows for recently used books. insert deletes any existing row for the book before
 * adding a new one, and getTs returns at most five rows, highest Id first.
 */
package com.xh.checkquestion.green

import com.xh.aqckunc.CoachDao

class CoachService : BaseService<Coach, Long>(DBCore.getDaoSession().coachDao) {
    fun insert(id: String) {
        getT(id)?.let { mDao.delete(it) }
        val coach = Coach()
        coach.bookId = id
        mDao.insert(coach)
    }

    private fun getT(id: String) = mDao.queryBuilder().where(CoachDao.Properties.BookId.eq(id)).build().unique()

    fun getTs() : MutableList<Coach> = mDao.queryBuilder().orderDesc(CoachDao.Properties.Id).limit(5).build().list() ?: mutableListOf()
}
