/*
 * Singleton helper that stores students and their per-question answer records (QDetail) in the
 * local database through StudentService and QDetailService, and turns those records into display
 * data. updateQDetail and remove also push each change to the server through BaseModel, and
 * updateQDetails and saveStep save through updateQDetail. createData, createSonData and getBorad
 * read the records back and parse each answer JSON into a SparseArray<QTResultEntity> with a Gson
 * adapter. The dialog and the two flags are mutable fields on the object, so every caller shares
 * the same values.
 */
package com.xh.common.util

import android.app.Activity
import android.util.Log
import android.util.SparseArray

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.xh.checkquestion.adapter.SparseArrayTypeAdapter
import com.xh.checkquestion.bean.QuestionBean
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.QDetail
import com.xh.checkquestion.green.QDetailService
import com.xh.checkquestion.green.Student
import com.xh.checkquestion.green.StudentService
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.common.widget.QuestionDialog
import com.xh.questiontype.bean.QTQuestionEntity
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.bean.QTStatisticsEntity
import com.xh.questiontype.bean.QTStuAnswerEntity
import com.xh.questiontype.bean.scenebean.QTExcellentQuestion
import com.xh.questiontype.constants.QTConstants
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHRequestCallBack
import com.xh.xhcore.common.util.JsonUtil
import com.xh.common.base.XHApplication
import java.util.Collections

/**
 * 答题的一些常用方法
 */
object QuestionUtil {
    /**
     * One dialog instance shared across activities; getDialog rebinds it to the caller's activity
     * instead of building a new one each time.
     */
    var dialog: QuestionDialog? = null

    /**
     * Creates the dialog on first use, and also replaces it when its current activity is
     * finishing; otherwise it points the existing dialog at the new activity. getActivity() must
     * not return null here, or the !! throws.
     */
    fun getDialog(context: Activity): QuestionDialog {
        if (null == dialog) {
            dialog = QuestionDialog(context)
        } else {
            if (dialog!!.getActivity()!!.isFinishing) {
                dialog = QuestionDialog(context)
            }

            dialog!!.setActivity(context)
        }

        return dialog!!
    }

    /** 显示答案 */
    var showAnswer: Boolean = false

    /** 设备类型 */
    var clientType: Int = 0


    /**
     * ================查询====================
     */
    private val sService: StudentService = DBUtil.getStudentService()

    private val qService: QDetailService = DBUtil.getQDetailService()

    /**
     * 查询所有学生
     */
    fun allStudents(): MutableList<Student> {
        return sService.all()
    }

    /**
     * 查询在该题目该状态下有答题信息的学生，按id排序
     */
    fun allStudents(qid: String, step: Int): MutableList<Student> {
        // Each answer record for qid and step is matched to a student by id. The matched student
        // is removed from the fetched list, so a second record for the same student finds no match
        // and each student is added at most once.
        val allStudents = sService.all()
        val queryByPid = qService.queryAllByPidAndState(qid, step)
        val list = ArrayList<Student>()
        if (queryByPid.isNotEmpty()) {
            for (qDetail in queryByPid) {
                for (student in allStudents) {
                    if (qDetail.studentId == student.id) {
                        allStudents.remove(student)
                        list.add(student)
                        break
                    }
                }
            }
        }

        // Orders the result by ascending id, for example ids 7, 3, 5 become 3, 5, 7.
        Collections.sort(list) { o1, o2 ->
            if (o1.id < o2.id) {
                -1
            } else if (o1.id == o2.id) {
                0
            } else if (o1.id > o2.id) {
                1
            } else {
                1
            }
        }

        return list
    }

    /**
     * -------------------学生和答题信息增删改----------------------
     */
    fun insertStudent(name: String): Student {
        return sService.insertT(name)
    }

    /**
     * 查询对应题目的信息
     */
    fun queryByPid(id: Long, pid: String): List<QDetail> {
        return qService.queryByPid(id, pid)
    }

    /**
     * 通过题目id，学生id查询该生该题的答题信息，查不到时返回空的答题信息
     */
    fun queryStateByPid(id: Long, pid: String): QDetail {
        // When no record exists, a new unsaved QDetail is returned, so callers never get null.
        return qService.queryTByPid(id, pid) ?: QDetail()
    }

    /**
     * 移除学生，包括其答题信息
     */
    fun remove(student: Student) {
        // The id must be non-null, so the student has to be one already stored. The answer records
        // keyed by that id go first, then the student row, then the files under the path built
        // from the student's name.
        val id = student.id
        qService.deleteById(id!!)
        sService.delete(student)
        FileUtil.delete(FileUtil.getStudentPath(student.name))
        // The server's copy goes too, or it is loaded again onto the next student given this id.
        BaseModel().deleteQuestionDetail(id, object : XHRequestCallBack.HttpCallBack<String>() {
            // A successful server delete needs no further action.
            override fun success(obj: String?) {
            }

            // Shows the server message, or the error code when there is no message. The local
            // deletion has already happened and is not undone.
            override fun failed(errorCode: Int, msg: String?) {
                ToastUtil.showShort(XHApplication.getXHApplication(), msg ?: "错误代码：$errorCode")
            }
        })

    }

    /**
     * 更新或者插入一个q信息
     */
    fun updateQDetail(q: QDetail) {
        // A studentId of -1 is treated as the teacher's data, so nothing is saved; only a toast is
        // shown.
        if (q.studentId == -1L) {
            ToastUtil.showShort(XhBaseApplication.mContext, "错误保存了老师的数据")
        } else {
            // The local write happens before the upload, so a failed upload leaves the local
            // record changed.
            qService.insertOrUpdate(q)
            BaseModel().writeQuestionDetail(q, object : XHRequestCallBack.HttpCallBack<String>() {
                override fun success(obj: String?) {
                    Log.v("aaaa", obj)
                }

                override fun failed(errorCode: Int, msg: String?) {
                    if (msg == null) {
                        ToastUtil.showShort(XHApplication.getXHApplication(), "错误代码：$errorCode")
                    } else {
                        ToastUtil.showShort(XHApplication.getXHApplication(), msg)
                    }
                }
            })
        }
    }

    /**
     * =======================答题结果处理====================
     */

    /**
     * 清空后重新插入所有答题信息
     */
    fun insertOrUpdate(qs: List<QDetail>) {
        // Replaces every local record with qs. There is no server call, unlike updateQDetail.
        qService.deleteAll()
        qService.insert(qs)
    }


    /**
     * 更新答题结果
     */
    fun updateQDetails(
            qid: String,
            entitys: List<QTStuAnswerEntity>,
            isSon: Boolean = false) {
        // isSon selects the lookup: by parent question id when false, by sub-question id when
        // true.
        val list: MutableList<QDetail>
        if (!isSon) {
            list = qService.queryAllByPid(qid)
        } else {
            list = qService.queryAllBySid(qid)
        }
        // Each answer entity updates the first record with the same student id, storing its
        // answers and revise data as JSON. Saving goes through updateQDetail, which also uploads.
        // The matched record is removed and the loop breaks at once, so a later entity for the
        // same student cannot overwrite it. Entities without a record are skipped, and no record
        // is created for them.
        for (e in entitys) {
            for (q in list) {
                if (q.studentId != null && q.studentId == e.stuId.toLong()) {
                    q.answer = JsonUtil.toJsonString(e.stuResultDataSparse)
                    q.reviseData = JsonUtil.toJsonString(e.reviseData)
                    updateQDetail(q)
                    list.remove(q)
                    break
                }
            }
        }
    }

    /**
     * 创建答题结果
     */
    fun createData(qtQuestionEntity: QTQuestionEntity, step: Int) {
        val qid = qtQuestionEntity.questionContent.questionId
        // Reads the records whose question id and step match, then rebuilds the question's answer
        // list and statistics from them.
        val list = qService.queryAllByPidAndState(qid, step)
        create(list, qtQuestionEntity)
    }

    /**
     * 创建子问答题结果
     */
    fun createSonData(qtQuestionEntity: QTQuestionEntity, step: Int) {
        val sid = qtQuestionEntity.questionContent.questionId
        // The question id slot is null and the sub-question id goes in the third argument, so
        // records are selected by sub-question and step.
        val list = qService.queryAllByPidAndState(null, step, sid)
        create(list, qtQuestionEntity)
    }

    /**
     * 根据答题信息生成学生作答列表和统计数据
     */
    private fun create(list: List<QDetail>, qt: QTQuestionEntity) {
        // Students are looked up only to fill in display names.
        val students = allStudents()
        val entities = ArrayList<QTStuAnswerEntity>()
        var statisticsDatas = qt.statisticsDataSparse

        // An existing statistics array is cleared and reused, so old counts never carry over.
        if (statisticsDatas == null) {
            statisticsDatas = SparseArray<QTStatisticsEntity>()
        } else {
            statisticsDatas.clear()
        }

        var reviseStatisticsData = QTStatisticsEntity()
        var files = qt.questionContent.answerFileList
        // The number of answer files sets how many sub-answer slots are counted. Without files it
        // falls back to the record count. Example: 3 files give slots 0 to 2; 0 files and 4
        // records give slots 0 to 3.
        var length = files.size
        if (length == 0) {
            length = list.size
        }
        for (i in 0..length - 1) {
            val data = com.xh.questiontype.bean.QTStatisticsEntity()
            // Each slot's total is the number of records, whether or not that student answered the
            // slot.
            data.totalAnswerCount = list.size
            statisticsDatas.put(i, data)
        }

        if (list.isNotEmpty()) {
            for (q in list) {
                val entity = QTStuAnswerEntity()
                // A type token and a Gson with the SparseArray adapter are built per record to
                // parse that record's answer JSON.
                val listType = object : TypeToken<SparseArray<QTResultEntity>>() {

                }.type
                entity.stuResultDataSparse = GsonBuilder()
                        .registerTypeAdapter(
                                listType,
                                SparseArrayTypeAdapter<QTResultEntity>(QTResultEntity::class.java)
                        )
                        .create()
                        .fromJson(q.answer, listType)
                entity.reviseData = JsonUtil.parseObject(
                        q.reviseData,
                        QTResultEntity::class.java
                )

                // A record with no revise data gets an empty one and counts as both not revised
                // and not corrected.
                if (entity.reviseData == null) {
                    entity.reviseData = QTResultEntity()
                    entity.reviseData.stuReviseData = ""
                    reviseStatisticsData.noCorrectReviseCount++
                    reviseStatisticsData.noReviseCount++
                } else {
                    // Otherwise an empty or null student revision and an empty or null teacher
                    // correction are counted separately.
                    if (entity.reviseData.stuReviseData == null || entity.reviseData.stuReviseData
                            .isEmpty()) {
                        reviseStatisticsData.noReviseCount++
                    }

                    if (entity.reviseData.tchCorrectReviseData == null || entity.reviseData.tchCorrectReviseData
                            .isEmpty()
                    ) {
                        reviseStatisticsData.noCorrectReviseCount++
                    }
                }

                // The Long student id is narrowed to Int for the entity.
                entity.stuId = q.studentId.toInt()

                // An entity is listed only when its student still exists, but its answers still
                // count in the statistics below.
                for (s in students) {
                    if (s.id == q.studentId) {
                        entity.stuName = s.name
                        entities.add(entity)
                        break
                    }
                }

                // Walks slots 0 to length-1 by key. The revise total rises for every slot, even an
                // empty one, and any result other than right counts as wrong. Example: length 2
                // with {0: right, 1: wrong} gives slot 0 right+1, slot 1 wrong+1, revise total +2
                // and revise wrong +1.
                if (entity.stuResultDataSparse != null) {
                    val stus = entity.stuResultDataSparse
                    var i = 0
                    while (i < length) {
                        reviseStatisticsData.totalAnswerCount++
                        if (stus.get(i) != null) {
                            if (QTConstants.ResultType.RESULT_RIGHT == stus.get(i).proofreadResult) {
                                statisticsDatas.get(i).rightAnswerCount++
                            } else {
                                statisticsDatas.get(i).wrongAnswerCount++
                                reviseStatisticsData.wrongAnswerCount++
                            }
                        }
                        i++
                    }
                }
            }
        }

        // The results replace the question's previous answer list and statistics.
        qt.stuAnswerDataList = entities
        qt.statisticsDataSparse = statisticsDatas
        qt.reviseStatisticsData = reviseStatisticsData
    }


    /**
     * queryCount(3, 题目id) 有结果时返回 true
     */
    fun isShowCo(question: QuestionBean): Boolean {
        // True when queryCount(3, id) returns any record.
        val listQDetails = qService.queryCount(3, question.questionId)
        if (listQDetails.isNotEmpty()) {
            return true
        } else {
            return false
        }
    }

    /**
     * 任一题目 queryCount(3, 题目id) 有结果时返回 true
     */
    fun isShowCo(questions: List<QuestionBean>): Boolean {
        // Stops at the first question with a result; an empty list gives false.
        var result = false
        for (q in questions) {
            val listQDetails = qService.queryCount(3, q.questionId)
            if (listQDetails.isNotEmpty()) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * queryCount(5, 题目id) 有结果时返回 true
     */
    fun isShowRi(question: QuestionBean): Boolean {
        // True when queryCount(5, id) returns any record.
        val listQDetails = qService.queryCount(5, question.questionId)
        if (listQDetails.isNotEmpty()) {
            return true
        } else {
            return false
        }
    }

    /**
     * 任一题目 queryCount(5, 题目id) 有结果时返回 true
     */
    fun isShowRi(questions: List<QuestionBean>): Boolean {
        // Stops at the first question with a result; an empty list gives false.
        var result = false
        for (q in questions) {
            val listQDetails = qService.queryCount(5, q.questionId)
            if (listQDetails.isNotEmpty()) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * 设置该题目完成结果
     */
    fun saveStep(step: Int, pid: String?, qid: String? = null) {
        // Advances the records found at step-1 to step and only ever raises a step. Example:
        // saveStep(3, …) moves records at step 2 to step 3, and each one is saved and uploaded
        // separately.
        val queryByPids = qService.queryAllByPidAndState(pid, step - 1, qid)
        if (queryByPids.isNotEmpty()) {
            for (q in queryByPids) {
                if (q.step < step) {
                    q.step = step
                    updateQDetail(q)
                }
            }
        }
    }

    /**
     * 获取展示用的学生作答列表，position 为 -1 时取全部小题
     */
    fun getBorad(pid: String?, position: Int, qid: String?): ArrayList<QTExcellentQuestion> {
        val memStates: List<QDetail>

        // When pid is null, qid must be non-null.
        if (pid != null) {
            memStates = qService.queryAllByPid(pid, 1)
        } else {
            memStates = qService.queryAllBySid(qid!!, 1)
        }

        val excellentList = ArrayList<QTExcellentQuestion>()
        // Returns an empty list without loading students when there are no records.
        if (memStates.isEmpty()) return excellentList
        val students = sService.all()
        for (memState in memStates) {
            val listType = object : TypeToken<SparseArray<QTResultEntity>>() {

            }.type
            val result = GsonBuilder()
                    .registerTypeAdapter(
                            listType,
                            SparseArrayTypeAdapter<QTResultEntity>(QTResultEntity::class.java)
                    )
                    .create()
                    .fromJson<SparseArray<QTResultEntity>>(memState.answer, listType)
            // With a specific position, each record gives at most one entry. A missing slot or a
            // null parse result throws, and that record is skipped after the stack trace is
            // printed.
            if (-1 != position) {
                try {
                    val exQ = QTExcellentQuestion.QTExcellentData()
                    exQ.showPicture = result.get(position).isShowAnswerImg
                    // If no student matches, the entry is still added with no name.
                    for (student in students) {
                        if (student.id == memState.studentId) {
                            exQ.stuName = student.name
                            break
                        }
                    }
                    exQ.stuHandwriting = result.get(position).stuReply
                    exQ.teacherHandwriting = result.get(position).tchCorrect
                    exQ.answerResultType = result.get(position).proofreadResult
                    excellentList.add(QTExcellentQuestion(exQ))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // Keys 0 to size-1 are read with get(i). Sparse keys therefore yield null for some
                // slots, and those throw and are skipped, while higher keys are never reached.
                for (i in 0..result.size() - 1) {
                    try {
                        val exQ = QTExcellentQuestion.QTExcellentData()
                        exQ.showPicture = result.get(i).isShowAnswerImg
                        for (student in students) {
                            if (student.id == memState.studentId) {
                                exQ.stuName = student.name
                                break
                            }
                        }
                        exQ.stuHandwriting = result.get(i).stuReply
                        exQ.teacherHandwriting = result.get(i).tchCorrect
                        exQ.answerResultType = result.get(i).proofreadResult
                        excellentList.add(QTExcellentQuestion(exQ))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Entries follow record order, then slot order within each record.
        return excellentList
    }
}
