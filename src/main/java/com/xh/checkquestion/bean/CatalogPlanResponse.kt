/*
 * Serializable bookId, catalogId and long catalogStatus triple; serialVersionUID fixed at 1.
 */
package com.xh.checkquestion.bean

import java.io.Serializable

class CatalogPlanResponse : Serializable {
    var bookId = ""
    var catalogId = ""
    var catalogStatus = 0L

    companion object {
        private const val serialVersionUID = 1L
    }
}
