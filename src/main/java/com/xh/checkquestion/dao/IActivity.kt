/*
 * Callback contract that delivers a result of type T, accepted contravariantly.
 */
package com.xh.checkquestion.dao

interface IActivity<in T>{

    fun back(data:T)
}
