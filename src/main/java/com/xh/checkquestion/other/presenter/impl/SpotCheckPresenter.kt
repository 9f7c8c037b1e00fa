/*
 * Builds and maintains a tree of book catalog entries for a spot-check view, combining network
 * results with a local database. addToDB stores the book id, the plan states and the book-level
 * local record. refresh and getData then fetch plan states, spot-check counts and the flat catalog
 * list in sequence. The first load goes through sortList, which builds the tree from parent ids.
 * Later loads go through refreshData, which merges new data into the existing tree held in list.
 * While building, both paths sync or delete local records whose wait-proof count has changed, so
 * addToDB must run before either path because bid and local are dereferenced with !!.
 */
package com.xh.checkquestion.other.presenter.impl

import com.xh.checkquestion.bean.CatalogPlanResponse
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.bean.SpotCheckResponese
import com.xh.checkquestion.green.CatalogService
import com.xh.checkquestion.green.CoachService
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.Local
import com.xh.checkquestion.green.LocalService
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.ISpotCheckView
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack

class SpotCheckPresenter : XhBasePresenter<ISpotCheckView>() {

    /**
     * Book id set by addToDB and passed to every local lookup and delete; it is dereferenced with
     * !!, so it must be set before sortList, getList or checkLocal run.
     */
    private var bid: String? = null

    /**
     * Book-level record, looked up with a null catalog id; a non-null id on it marks every root as
     * checked in sortList.
     */
    private var local: Local? = null

    private val mBaseModel = BaseModel()

    private val service: CoachService = DBUtil.getCoachService()

    private val localService: LocalService = DBUtil.getLocalService()

    private val catalogService: CatalogService = DBUtil.getCatalogService()

    /**
     * Root nodes of the tree; empty means no tree has been built yet, so getData chooses sortList,
     * otherwise it chooses refreshData.
     */
    private val list = ArrayList<ProofCoachCatalogsBean>()

    /**
     * Catalog plan states, matched by catalogId; replaced by addToDB or by a non-empty refresh
     * response.
     */
    private var cts: List<CatalogPlanResponse> = ArrayList()

    fun addToDB(id: String, cts: List<CatalogPlanResponse>) {
        this.bid = id
        this.cts = cts
        getLoacl(id)
    }

    private fun getLoacl(id: String) {
        local = localService.getLocal(id, null)
    }

    fun refresh(userId: String, bookId: String) {
        // An empty response skips getData entirely, so the view gets no callback in that case.
        mBaseModel.questionSpotCheckState(bookId, object : XHRequestCallBack.HttpCallBack<List<CatalogPlanResponse>>() {
            override fun success(ts: List<CatalogPlanResponse>) {
                if (ts.isNotEmpty()) {
                    cts = ts
                    getData(userId, bookId)
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", businessErrorMsg)
            }
        })
    }

    fun getData(userId: String, bookId: String) {
        // Counts are fetched first and the catalogs inside its success, so both results are
        // available together; ts may be null.
        mBaseModel.questionSpotCheckNumber(bookId, object : XHRequestCallBack.HttpCallBack<List<SpotCheckResponese>>() {
            override fun success(ts: List<SpotCheckResponese>?) {
                mBaseModel.getBookCatalogs(userId, bookId, object : XHRequestCallBack.HttpCallBack<List<ProofCoachCatalogsBean>>() {
                    override fun success(parse: List<ProofCoachCatalogsBean>) {
                        val m = mView
                        if (null != m) {
                            m.hideProgress()
                            if (list.size == 0)
                                m.loadData(sortList(parse, ts))
                            else
                                refreshData(parse, ts)
                        }
                    }

                    override fun failed(code: Int, msg: String) {
                        mView?.loadFail(code, msg, "", businessErrorMsg)
                    }
                })
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", businessErrorMsg)
            }
        })
    }

    /**
     * Merges a fresh flat catalog list into the existing tree: it updates nodes that already
     * exist, attaches new ones under their parents, then recomputes derived fields.
     */
    internal fun refreshData(parse: List<ProofCoachCatalogsBean>?, ts: List<SpotCheckResponese>?) {
        parse?:return
        // Maps catalogId to its index in parse; if an id appears twice, the later index wins.
        val map = HashMap<String, Int>()
        for (i in parse.indices) {
            val catalogId = parse[i].catalogId
            map[catalogId] = i
            ts?.let {
                for (responese in ts) {
                    if (responese.catalogId == parse[i].catalogId) {
                        // A spot-check count is copied only when the same catalogId also appears
                        // in the plan states.
                        if (cts.isNotEmpty()) {
                            for (response in cts) {
                                if (response.catalogId == responese.catalogId) {
                                    parse[i].count = responese.count
                                    break
                                }
                            }
                        }
                    }
                }
            }
            if (cts.isEmpty()) continue
            for (response in cts) {
                if (response.catalogId == parse[i].catalogId) {
                    parse[i].catalogStatus = response.catalogStatus
                    // Status 2 with the unset count -1 becomes 0; for example, count -1 and status
                    // 2 gives 0, while count -1 and status 1 stays -1.
                    if (null != parse[i].catalogStatus && 2L == parse[i].catalogStatus && -1 == parse[i].count)
                        parse[i].count = 0
                    break
                }
            }
        }
        // check removes every id it finds in the tree, so afterwards the map holds only entries
        // that are new.
        check(parse, map, list)
        // The keys are iterated over a copy because addNew removes entries from the map during the
        // loop.
        for (s in ArrayList(map.keys)) {
            addNew(s, parse, map)
        }
        // Publish state and counts are recomputed for the whole tree, since new children change
        // their ancestors.
        for (pb in list) {
            checkPublishState(pb)
            checkSons(pb)
        }
        mView?.adapterChange()
    }

    /**
     * Inserts the parent before the child, so addItem can find the parent node. An id already
     * placed or already in the tree is missing from the map, which ends the recursion. Entries
     * whose parent is "0" become roots.
     */
    private fun addNew(s: String, parse: List<ProofCoachCatalogsBean>, map: MutableMap<String, Int>) {
        val num = map.remove(s) ?: return
        val pb = parse[num]
        if ("0" == pb.parentCatalogId) {
            list.add(pb)
        } else {
            addNew(pb.parentCatalogId, parse, map)
            addItem(pb, list)
        }
    }

    /**
     * Sets each parent's publishStatus to the lowest value among its children, working bottom-up
     * and starting from 5. For example, children 3 and 1 give 1; if every child is above 5, the
     * parent gets 5.
     */
    private fun checkPublishState(pb: ProofCoachCatalogsBean) {
        val sons = pb.sonBeans
        if (null == sons || sons.isEmpty()) return
        var i = 5
        for (son in sons) {
            checkPublishState(son)
            if (i > son.publishStatus)
                i = son.publishStatus
        }
        pb.publishStatus = i
    }

    /**
     * Depth-first search for the node whose catalogId equals pb's parent id. The break ends only
     * the loop at the level where the match is found.
     */
    private fun addItem(pb: ProofCoachCatalogsBean, sons: List<ProofCoachCatalogsBean>?) {
        sons?:let {
            return}
        val pid = pb.parentCatalogId
        for (bean in sons) {
            val sonBeans = bean.sonBeans
            if (pid == bean.catalogId) {
                if (null == sonBeans)
                    bean.sonBeans = ArrayList()
                bean.sonBeans.add(pb)
                bean.isLeaf = false
                break
            } else {
                addItem(pb, sonBeans)
            }
        }
    }

    /**
     * Walks the tree and copies wait count, publish and catalog status, and count from the
     * matching fresh entry. It syncs local storage for that node and marks it as handled by
     * removing it from the map.
     */
    private fun check(parse: List<ProofCoachCatalogsBean>, map: MutableMap<String, Int>, sons: List<ProofCoachCatalogsBean>) {
        for (bean in sons) {
            val catalogId = bean.catalogId
            val num = map[catalogId]
            if (null != num) {
                val proof = parse[num]
                bean.userWaitProofCount = proof.userWaitProofCount
                bean.publishStatus = proof.publishStatus
                bean.catalogStatus = parse[num].catalogStatus
                bean.count = proof.count
                checkLocal(bean)
                map.remove(catalogId)
            }
            val sonBeans = bean.sonBeans
            if (null == sonBeans || sonBeans.isEmpty()) continue
            check(parse, map, sonBeans)
        }
    }

    /**
     * When a stored record exists and its wait count differs, a new count of 0 deletes both the
     * record and its catalog rows; any other count updates the record.
     */
    private fun checkLocal(proof: ProofCoachCatalogsBean) {
        val temp = localService.getLocal(bid!!, proof.catalogId)
        if (null != temp && null != temp.id &&
                temp.userWaitProofCount != proof.userWaitProofCount) {
            if (0 == proof.userWaitProofCount) {
                localService.delete(temp)
                catalogService.delete(bid, proof.catalogId)
            } else {
                temp.userWaitProofCount = proof.userWaitProofCount
                localService.update(temp)
            }
        }
    }

    internal fun sortList(beans: List<ProofCoachCatalogsBean>, ts: List<SpotCheckResponese>?): List<ProofCoachCatalogsBean> {
        // The tree is rebuilt from scratch, so any previous roots are dropped.
        list.clear()
        for (proof in beans) {
            ts?.let {
                for (responese in ts) {
                    if (responese.catalogId == proof.catalogId) {
                        if (cts.isNotEmpty()) {
                            for (response in cts) {
                                if (response.catalogId == responese.catalogId) {
                                    proof.count = responese.count
                                    break
                                }
                            }
                        }
                    }
                }
            }
            if (cts.isNotEmpty()) {
                for (response in cts) {
                    if (response.catalogId == proof.catalogId) {
                        proof.catalogStatus = response.catalogStatus
                        if (null != proof.catalogStatus && 2L == proof.catalogStatus && -1 == proof.count)
                            proof.count = 0
                        break
                    }
                }
            }
            // Only entries whose parent id is "0" become roots; getList attaches everything else
            // beneath them.
            proof.isShow = "0" == proof.parentCatalogId
            if (proof.isShow) {
                var isChecked = local!!.id != null
                if (!isChecked) {
                    // A record counts as present only when its id is non-null; the lookup itself
                    // is assumed to return non-null.
                    val le = localService.getLocal(bid!!, proof.catalogId)!!
                    if (le.id != null) {
                        if (le.userWaitProofCount != proof.userWaitProofCount) {
                            if (0 == proof.userWaitProofCount) {
                                localService.delete(le)
                                catalogService.delete(bid, proof.catalogId)
                            } else {
                                le.userWaitProofCount = proof.userWaitProofCount
                                localService.update(le)
                            }
                            // The view is told to refresh after a stored record is changed or
                            // deleted.
                            mView?.notifyChange()
                        }
                        isChecked = true
                    }
                }
                proof.isIscheck = isChecked
                proof.level = 0
                val tempbooks = getList(beans, proof, isChecked, 1)
                if (tempbooks.isNotEmpty()) {
                    proof.isLeaf = false
                    proof.sonBeans = tempbooks
                } else {
                    proof.isLeaf = true
                }
                list.add(proof)
            }
        }
        // Parent counts are summed only after the whole tree exists.
        for (i in list.indices) {
            checkSons(list[i])
        }
        return list
    }

    /**
     * Replaces a parent's count with the sum of its children, post-order, so nested parents are
     * summed first. A child with count -1 adds its totalCount instead; for example, children 2 and
     * -1 with totalCount 4 give 6.
     */
    fun checkSons(bean: ProofCoachCatalogsBean) {
        if (null == bean.sonBeans) return
        bean.count = 0
        for (temp in bean.sonBeans) {
            if (null != temp.sonBeans)
                this.checkSons(temp)
            if (-1 != temp.count)
                bean.count = bean.count + temp.count
            else
                bean.count = bean.count + temp.totalCount
        }

    }

    /**
     * Collects the direct children of parent by scanning the whole flat list, then recurses one
     * level deeper. Checked state passes down, so descendants of a checked node skip the local
     * lookup. The parent's publishStatus becomes the minimum of its children's, starting from 5.
     */
    private fun getList(beans: List<ProofCoachCatalogsBean>, parent: ProofCoachCatalogsBean,
                        parentIsChecked: Boolean, level: Int): List<ProofCoachCatalogsBean> {
        val tempbooks = ArrayList<ProofCoachCatalogsBean>()
        var n = 5
        for (temp in beans) {
            if (parent.catalogId == temp.parentCatalogId) {
                var isChecked = parentIsChecked
                if (!isChecked) {
                    val l = localService.getLocal(bid!!, temp.catalogId)!!
                    if (l.id != null) {
                        if (l.userWaitProofCount != temp.userWaitProofCount) {
                            if (0 == temp.userWaitProofCount) {
                                localService.delete(l)
                                catalogService.delete(bid, temp.catalogId)
                            } else {
                                l.userWaitProofCount = temp.userWaitProofCount
                                localService.update(l)
                            }
                            mView?.notifyChange()
                        }
                        isChecked = true
                    }
                }
                temp.isIscheck = isChecked
                temp.level = level
                val l = getList(beans, temp, isChecked, level + 1)
                if (l.isNotEmpty()) {
                    temp.sonBeans = l
                } else {
                    temp.isLeaf = true
                }
                if (n > temp.publishStatus)
                    n = temp.publishStatus
                tempbooks.add(temp)
            }
        }
        // A parent with no children keeps its own publishStatus.
        if (0 != tempbooks.size)
            parent.publishStatus = n
        return tempbooks
    }

    /**
     * Number of local records, counted with a null filter.
     */
    val localsNum: Int get() {
        return localService.getToatl(null)
    }

    /**
     * Sums userWaitProofCount over checked nodes. An unchecked node with children adds what its
     * subtree returns, and an unchecked leaf adds 0. For example, a checked child with 3 plus an
     * unchecked leaf gives 3.
     */
    private fun getNum(proof: ProofCoachCatalogsBean): Int {
        val beans = proof.sonBeans
        if (null == beans || beans.isEmpty())
            return if (proof.isIscheck) {
                proof.userWaitProofCount
            } else
                0
        else {
            var i = 0
            for (b in beans) {
                i += if (b.isIscheck) {
                    b.userWaitProofCount
                } else {
                    getNum(b)
                }
            }
            return i
        }
    }

}
