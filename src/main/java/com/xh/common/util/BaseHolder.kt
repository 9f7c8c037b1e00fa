/*
 * Holds two untyped slots, data and data1, on one lazily created shared instance, so a value set
 * by one caller can be read by another through instance.
 */
package com.xh.common.util

class BaseHolder {

    var data: Any? = null

    var data1: Any? = null

    companion object {

        private var sInstance: BaseHolder? = null

        val instance: BaseHolder
            get() {
                if (sInstance == null) {
                    synchronized(BaseHolder::class.java) {
                        if (sInstance == null) {
                            sInstance = BaseHolder()
                        }
                    }
                }
                return sInstance!!
            }
    }
}
