/*
 * Contract for adding or removing Local entries, then signalling that they changed.
 */
package com.xh.checkquestion.dao

import com.xh.checkquestion.green.Local

interface IChangeLocal {

    /**
     * [addLocal]添加Local
     * [removeLocal]移除Local
     */

    fun addLocal(local: Local?)

    fun removeLocal(local: Local)

    fun notifyChange()
}
