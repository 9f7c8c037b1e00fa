/*
 * Keeps UserType rows in step with incoming lists keyed by questionUserTypeCode. It also reads the
 * newest modify time and a code-to-name map. Unlike the other services here, these members are not
 * synchronized.
 */
package com.xh.checkquestion.green

import com.xh.aqckunc.UserTypeDao

class UserTypeService : BaseService<UserType, Long>(DBCore.getDaoSession().userTypeDao) {
    val maxTime: Long get() {
        val queryBuilder = mDao.queryBuilder()
        // Sorting by ModifyTime descending with limit 1 gives the newest row. An empty table gives
        // 0.
        val list = queryBuilder.orderDesc(UserTypeDao.Properties.ModifyTime).limit(1).build().list()
        return if (list == null || list.isEmpty()) 0L else {
            list[0].modifyTime
        }
    }

    val map: Map<Int, String> get() {
        val queryBuilder = mDao.queryBuilder()
        // Only rows with DeleteType 2 enter the map. If two rows share a code, the one read last
        // wins.
        val list = queryBuilder.where(UserTypeDao.Properties.DeleteType.eq(2)).build().list()
        val map = HashMap<Int, String>()
        if (list == null || list.isEmpty()) {
            return map
        }
        list.map {
            map[it.questionUserTypeCode] = it.questionUserTypeName
        }
        return map
    }

    fun getType(questionUserTypeCode: Int): UserType? {
        val queryBuilder = mDao.queryBuilder()
        // unique throws if two rows share the same code.
        return queryBuilder.where(UserTypeDao.Properties.QuestionUserTypeCode.eq(questionUserTypeCode)).build().unique()
    }

    fun insertTs(types: List<UserType>) {
        types.map {
            // An existing row with the same code has its fields overwritten and is updated,
            // keeping its own key. Otherwise the incoming object is inserted as it is.
            val type = getType(it.questionUserTypeCode)
            if (type != null) {
                type.deleteType = it.deleteType
                type.modifyTime = it.modifyTime
                type.questionUserTypeCode = it.questionUserTypeCode
                type.questionUserTypeIndex = it.questionUserTypeIndex
                type.questionUserTypeName = it.questionUserTypeName
                update(type)
            } else {
                insert(it)
            }
        }
    }

}
