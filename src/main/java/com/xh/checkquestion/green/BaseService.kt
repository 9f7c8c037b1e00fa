package com.xh.checkquestion.green

import org.greenrobot.greendao.AbstractDao

/**
 * What every service does with its DAO; the services add their own queries on mDao.
 */
open class BaseService<T, K>(protected val mDao: AbstractDao<T, K>) {

    /** Returns the new row id. */
    fun insert(t: T): Long = mDao.insert(t)

    fun insert(list: List<T>) = mDao.insertInTx(list)

    fun insertOrUpdate(t: T): Long = mDao.insertOrReplace(t)

    fun update(t: T) = mDao.update(t)

    fun delete(t: T) = mDao.delete(t)

    fun delete(list: List<T>) = mDao.deleteInTx(list)

    fun deleteAll() = mDao.deleteAll()
}
