/*
 * Lazily creates and caches one instance of each table service. Every getter is synchronized on
 * this object, so concurrent first calls do not build two instances. The Catalog and Coach
 * services fetch their Daos from DBCore when they are constructed, so the first access to either
 * one opens the database.
 */
package com.xh.checkquestion.green

object DBUtil {

    private var coach: CoachService? = null

    private var loacl: LocalService? = null

    private var catalog: CatalogService? = null

    private var student: StudentService? = null

    private var qdetail: QDetailService? = null

    private var userType: UserTypeService? = null

    @Synchronized
    fun getCoachService(): CoachService {
        if (coach == null) coach = CoachService()
        // The cast cannot fail here, because the field was assigned under the same lock just
        // before.
        return coach as CoachService
    }

    @Synchronized
    fun getLocalService(): LocalService {
        if (loacl == null) loacl = LocalService()
        return loacl as LocalService
    }

    @Synchronized
    fun getCatalogService(): CatalogService {
        if (catalog == null) catalog = CatalogService()
        return catalog as CatalogService
    }

    @Synchronized
    fun getStudentService(): StudentService {
        if (student == null) student = StudentService()
        return student as StudentService
    }

    @Synchronized
    fun getQDetailService(): QDetailService {
        if (qdetail == null) qdetail = QDetailService()
        return qdetail as QDetailService
    }

    @Synchronized
    fun getUserTypeService(): UserTypeService {
        if (userType == null) userType = UserTypeService()
        return userType as UserTypeService
    }
}
