/*
 * Paged request carrying a user id, Catalog list, last question id and size.
 */
package com.xh.checkquestion.bean

import com.xh.checkquestion.green.Catalog

class BookIdAndCatalogIdPageRequest {
    var userId = 0
    var lastQuestionId: String = ""
    var bookIdAndCatalogIdRequestList: List<Catalog> = ArrayList()
    var size = 0
}
