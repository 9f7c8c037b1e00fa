/*
 * Serializable pairing of one optional stem QTResultEntity with a list of result entities, empty
 * by default.
 */
package com.xh.checkquestion.bean

import com.xh.questiontype.bean.QTResultEntity

import java.io.Serializable

class DataPacket : Serializable {
    var stemData: QTResultEntity? = null
    var resultDataList: List<QTResultEntity> = ArrayList()

    companion object {
        private const val serialVersionUID = 1L
    }
}
