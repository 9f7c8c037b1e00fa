/*
 * Serializable pairing of a catalog id with a count.
 */
package com.xh.checkquestion.bean

import java.io.Serializable

class SpotCheckResponese : Serializable {
    var catalogId = ""
    var count = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
