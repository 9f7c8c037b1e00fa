/*
 * Keeps Local rows, each carrying a userWaitProofCount, under a shared cap of 200 summed over all
 * rows. insertT and checkNum compare that running sum against the cap. Every method is
 * synchronized on the service, so the sum-then-insert step in insertT cannot interleave with
 * another call on the same instance.
 */
package com.xh.checkquestion.green

import com.xh.aqckunc.LocalDao

class LocalService : BaseService<Local, Long>(DBCore.getDaoSession().localDao) {

    private val max = 200

    @Synchronized
    fun insertT(t: Local): Boolean {
        // The sum covers every book, not just the book of t. For example, 150 already stored plus
        // 60 gives 210, which is over 200, so nothing is written and false is returned.
        if (getToatl() + t.userWaitProofCount > max) return false
        insert(t)
        return true
    }

    @Synchronized
    fun getToatl(bookId: String? = null): Int {
        var total = 0
        val q = if (bookId == null)
            mDao.queryBuilder().build()
        else mDao.queryBuilder().where(LocalDao.Properties.BookId.eq(bookId)).build()
        val l = q.list()
        l?.map {
            total += it.userWaitProofCount
        }
        return total
    }

    @Synchronized
    fun getLocal(bookId: String, caid: String? = null): Local? {
        var local = mDao.queryBuilder().where(LocalDao.Properties.BookId.eq(bookId),
                if (caid == null) LocalDao.Properties.CatalogId.isNull() else LocalDao.Properties.CatalogId.eq(caid)).unique()
        // When no row matches, a new unsaved Local is returned instead of null. A null caid
        // matches only rows whose CatalogId is null.
        return local ?: Local()
    }

    @get:Synchronized
    val locals: MutableList<Local> get() {
        return mDao.queryBuilder().list()
    }

    @Synchronized
    fun checkNum(num: Int): Boolean {
        val toatl = getToatl()
        return toatl + num <= max
    }

    @Synchronized
    fun delete(bookId: String?) {
        // A null bookId selects and deletes every Local row.
        val q = if (bookId == null)
            mDao.queryBuilder().build()
        else mDao.queryBuilder().where(LocalDao.Properties.BookId.eq(bookId)).build()
        val l = q.list()
        l?.let {
            delete(l)
        }
    }
}
