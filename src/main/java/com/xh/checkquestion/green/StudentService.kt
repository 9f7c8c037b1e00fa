/*
 * Creates Student rows by name and lists them all, with both methods synchronized on the service.
 */
package com.xh.checkquestion.green

class StudentService : BaseService<Student, Long>(DBCore.getDaoSession().studentDao) {

    @Synchronized
    fun insertT(name: String): Student {
        val student = Student()
        student.name = name
        val id = insert(student)
        // The key returned by insert is copied onto the object, so the caller gets it with its id
        // set.
        student.id = id
        return student
    }

    @Synchronized
    fun all(): MutableList<Student> {
        val queryBuilder = mDao.queryBuilder()
        return queryBuilder.build().list()
    }

}
