/*
 * Builds a book's chapter tree for the detail view, matches it against locally stored pre-question
 * records and turns the user's chapter selections into stored records. getData fetches the flat
 * chapter list; the first load builds the tree from parentCatalogId links through sortList, and
 * later loads merge into the existing tree through refreshData. questionSpotCheckState fetches
 * chapter states and asks the view to show a point when a status-2 entry matches a leaf chapter,
 * deferring the check to getData through needCheck if the tree is not built yet. changeCheck
 * pushes a selection down to the children and up through the parents. addToDB must run first,
 * because the record code force-unwraps bid and sortList force-unwraps local.
 */
package com.xh.checkquestion.other.presenter.impl

import android.app.Activity

import com.xh.checkquestion.R
import com.xh.checkquestion.bean.CatalogPlanResponse
import com.xh.checkquestion.bean.ProofCoachCatalogsBean
import com.xh.checkquestion.green.DBUtil
import com.xh.checkquestion.green.Local
import com.xh.checkquestion.model.impl.BaseModel
import com.xh.checkquestion.other.ui.IBookDetailView
import com.xh.common.constants.CodeConst
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.http.XHRequestCallBack

class BookDetailPresenter : XhBasePresenter<IBookDetailView>() {

    private var mBaseModel = BaseModel()
    /**
     * Set when spot-check states arrive before any chapters are loaded; getData clears it after
     * running the deferred check once.
     */
    private var needCheck = false
    private var service = DBUtil.getCoachService()
    private var localService = DBUtil.getLocalService()
    private var catalogService = DBUtil.getCatalogService()
    /**
     * Book-level record loaded by addToDB; sortList reads its id with !!, so addToDB has to be
     * called before the first getData.
     */
    private var local: Local? = null
    /**
     * Holds the top-level chapters of the tree, with deeper chapters reachable through sonBeans;
     * sortList rebuilds it and addNew appends new top-level chapters to it.
     */
    private var list = ArrayList<ProofCoachCatalogsBean>()
    /**
     * Book id set by addToDB; the record lookups force-unwrap it.
     */
    private var bid: String? = null
    /**
     * Last non-empty spot-check result, kept so that getData can run the leaf check after the tree
     * exists.
     */
    var cts: List<CatalogPlanResponse> = ArrayList()
        private set

    /**
     * 添加记录在数据库
     */
    fun addToDB(id: String) {
        service.insert(id)
        this.bid = id
        // Loads the book-level record, the one with a null catalog id, for this book.
        getLoacl(id)
    }

    /**
     * 获取本地汇总记录
     * @param bid
     */
    private fun getLoacl(bid: String) {
        local = localService.getLocal(bid, null)
    }

    /**
     * 获取抽题状态
     * @param bid 书籍ID
     */
    fun questionSpotCheckState(bid: String) {

        mBaseModel.questionSpotCheckState(bid, object : XHRequestCallBack.HttpCallBack<List<CatalogPlanResponse>>() {
            override fun success(ts: List<CatalogPlanResponse>) {
                // An empty result leaves cts and the point display as they were.
                if (ts.isNotEmpty()) {
                    cts = ts
                    // No tree yet, so the leaf match is deferred to the next getData success.
                    if (list.isEmpty()) {
                        needCheck = true
                    } else {
                        for (ct in ts) {
                            if (2L == ct.catalogStatus) {
                                if (checkSons(ct, list)) {
                                    // The point was shown for the first status-2 entry that
                                    // matches a leaf, so returning here keeps showPoint(false)
                                    // from hiding it.
                                    return
                                }
                            }
                        }
                        mView?.showPoint(false)
                    }
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", getBusinessErrorMsg())
            }
        })
    }

    /**
     * 查找对应的叶子章节，找到则显示提示
     */
    private fun checkSons(t: CatalogPlanResponse, list: ArrayList<ProofCoachCatalogsBean>): Boolean {
        // Depth-first search over the tree. A node whose id matches is reported only if it is a
        // leaf; a matching non-leaf is neither reported nor descended into. For example, with
        // chapter A holding leaf A1 and t.catalogId equal to A1's id, A does not match, so the
        // search descends into A, finds the leaf A1, shows the point and returns true.
        for (l in list) {
            if (l.catalogId == t.catalogId) {
                if (l.isLeaf) {
                    mView?.showPoint(true)
                    return true
                }
            } else {
                if (!l.isLeaf) {
                    if (checkSons(t, l.sonBeans as ArrayList<ProofCoachCatalogsBean>)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 加载数据
     * @param userId
     * @param bookId 书籍ID
     */
    fun getData(userId: String, bookId: String) {
        mBaseModel.getBookCatalogs(userId, bookId, object : XHRequestCallBack.HttpCallBack<List<ProofCoachCatalogsBean>>() {
            override fun success(parse: List<ProofCoachCatalogsBean>) {
                if (mView != null) {
                    mView?.hideProgress()
                    // An empty list means this is the first load, so the tree is built from
                    // scratch; otherwise server values are merged into the existing nodes.
                    if (list.size == 0) {
                        mView?.loadData(sortList(parse))
                    } else {
                        refreshData(parse)
                    }
                    // Runs the leaf check that questionSpotCheckState deferred, now that list is
                    // filled.
                    if (needCheck) {
                        needCheck = false
                        for (ct in cts) {
                            if (2L == ct.catalogStatus) {
                                if (checkSons(ct, list)) {
                                    return
                                }
                            }
                        }
                        mView?.showPoint(false)
                    }
                }
            }

            override fun failed(code: Int, msg: String) {
                mView?.loadFail(code, msg, "", getBusinessErrorMsg())
            }
        })
    }

    /**
     * 更新数据
     */
    private fun refreshData(parse: List<ProofCoachCatalogsBean>?) {
        if (parse == null) {
            return
        }
        // Maps each catalogId to its index in parse; if an id appears twice, the later index wins.
        var map = HashMap<String, Int>()
        var len = parse.size
        for (i in 0 until len) {
            var catalogId = parse.get(i).catalogId
            map.put(catalogId, i)
        }
        // check removes every id that already exists in the tree from the map, so the keys that
        // remain are new chapters.
        check(parse, map, list)
        // Iterates over a copy because addNew removes map entries, including ones for other keys,
        // while this loop runs.
        for (key in ArrayList(map.keys)) {
            addNew(key, parse, map)
        }
        // Parent publish states are recomputed after the merge, since updated or added children
        // may lower them.
        for (bean in list) {
            checkPublishState(bean)
        }
        mView?.adapterChange()
    }

    private fun addNew(key: String, parse: List<ProofCoachCatalogsBean>, map: MutableMap<String, Int>) {
        // Removing the key first means a chapter reached both as its own key and as the ancestor
        // of another new chapter is added only once; an id missing from the map returns at once.
        val num = map.remove(key) ?: return
        val pb = parse[num]
        if ("0" == pb.parentCatalogId) {
            list.add(pb)
        } else {
            // Adds the parent first if it is also new, so that addItem can find it in the tree.
            addNew(pb.parentCatalogId, parse, map)
            addItem(pb, list)
        }
    }

    /**
     * 以子章节中最小的发布状态作为父章节的发布状态
     */
    private fun checkPublishState(bean: ProofCoachCatalogsBean) {
        var beans = bean.sonBeans
        if (beans == null || beans.size == 0) {
            return
        }

        // Five is the starting ceiling, and the lowest child status replaces it; children with
        // statuses 3 and 1 give the parent 1.
        var len = 5
        for (b in beans) {
            // Children are settled first, so nested parents are computed bottom-up before this
            // level takes their minimum.
            checkPublishState(b)
            if (len > b.publishStatus) {
                len = b.publishStatus
            }
        }

        bean.publishStatus = len
    }

    /**
     * 添加新插入的章节
     */
    private fun addItem(pb: ProofCoachCatalogsBean, sons: List<ProofCoachCatalogsBean>?) {
        // Depth-first search for the node whose catalogId equals pb's parent id; that node is
        // marked non-leaf and pb is appended to its children, created if missing. If no node
        // matches, pb is not attached anywhere.
        if (sons != null && !sons.isEmpty()) {
            var parentId = pb.parentCatalogId
            for (bean in sons) {
                var newSons = bean.sonBeans
                if (parentId == bean.catalogId) {
                    if (newSons == null) {
                        newSons = ArrayList<ProofCoachCatalogsBean>()
                        bean.sonBeans = newSons
                    }
                    bean.isLeaf = false
                    newSons.add(pb)
                    return
                }

                addItem(pb, newSons)
            }
        }
    }

    /**
     * 检查对应章节下未解答数量
     */
    private fun check(parse: List<ProofCoachCatalogsBean>, map: MutableMap<String, Int>, sons: List<ProofCoachCatalogsBean>) {
        // Copies the server's pending count and publish status onto each tree node that has a
        // match, syncs its local record, then removes the id from the map so refreshData treats
        // only the leftover ids as new.
        for (bean in sons) {
            var catalogId = bean.catalogId
            var index = map.get(catalogId)
            if (index != null) {
                var pb = parse.get(index)
                bean.userWaitProofCount = pb.userWaitProofCount
                bean.publishStatus = pb.publishStatus
                checkLocal(bean)
                map.remove(catalogId)
            }
            var newSons = bean.sonBeans;
            if (newSons != null && newSons.size != 0) {
                check(parse, map, newSons)
            }
        }
    }

    /**
     * 检查本地预提问
     */
    private fun checkLocal(bean: ProofCoachCatalogsBean) {
        // Only acts when a stored record exists and its count differs from the server count: a
        // count of zero deletes the record and the chapter's catalog entry, any other count
        // updates the record.
        var db = localService.getLocal(bid!!, bean.catalogId)
        if (db != null && db.id != null && db.userWaitProofCount != bean.userWaitProofCount) {
            if (bean.userWaitProofCount == 0) {
                localService.delete(db)
                catalogService.delete(bid, bean.catalogId)
            } else {
                db.userWaitProofCount = bean.userWaitProofCount
                localService.update(db)
            }
        }
    }

    /**
     * 排序、加入预提问信息
     */
    private fun sortList(beans: List<ProofCoachCatalogsBean>): List<ProofCoachCatalogsBean> {
        // Only chapters whose parent id is "0" become top-level nodes, at level 0; getList
        // attaches the rest under them.
        list.clear()
        for (bean in beans) {
            bean.isShow = "0" == bean.parentCatalogId
            if (bean.isShow) {
                var isCheck = true
                // A null id on the book-level record means the whole book is not selected, so each
                // top-level chapter is checked against its own record; otherwise every top-level
                // chapter starts checked.
                if (local!!.id == null) {
                    var db = localService.getLocal(bid!!, bean.catalogId)
                    // A chapter with no stored record starts unchecked, and getList then looks up
                    // each of its children on its own.
                    if (db!!.id == null) {
                        isCheck = false
                    } else {
                        if (db.userWaitProofCount != bean.userWaitProofCount) {
                            if (bean.userWaitProofCount == 0) {
                                localService.delete(db)
                                catalogService.delete(bid, bean.catalogId)
                            } else {
                                db.userWaitProofCount = bean.userWaitProofCount
                                localService.update(db)
                            }
                            // Tells the view that stored counts changed after a record was deleted
                            // or updated.
                            mView?.notifyChange()
                        }
                    }
                }
                bean.isIscheck = isCheck
                bean.level = 0
                // Children start at level 1 and inherit this chapter's checked state through the
                // check argument.
                var sons = getList(beans, bean, isCheck, 1)
                if (sons.isNotEmpty()) {
                    bean.isLeaf = false
                    bean.sonBeans = sons
                } else {
                    bean.isLeaf = true
                }

                list.add(bean)
            }
        }

        return list
    }

    /**
     * 构建子章节列表并同步本地选中状态
     */
    private fun getList(beans: List<ProofCoachCatalogsBean>,
                        parent: ProofCoachCatalogsBean,
                        check: Boolean, level: Int): List<ProofCoachCatalogsBean> {
        var sons = ArrayList<ProofCoachCatalogsBean>()
        // Tracks the lowest publish status among the children, starting from PUBLISHED, and writes
        // it to the parent only when there is at least one child.
        var publishStatus = CodeConst.PublishStatus.PUBLISHED
        for (bean in beans) {
            if (parent.catalogId == bean.parentCatalogId) {
                var isCheck = true
                // A checked parent makes the child checked without a lookup. Under an unchecked
                // parent, the child is checked only if it has its own record. For example, with no
                // book record, chapter A without a record and its child A1 with one, A is
                // unchecked, A1 is checked and A1's children inherit checked.
                if (!check) {
                    isCheck = false
                    var db = localService.getLocal(bid!!, bean.catalogId)
                    if (db!!.id != null) {
                        if (db!!.userWaitProofCount != bean.userWaitProofCount) {
                            if (bean.userWaitProofCount == 0) {
                                localService.delete(db)
                                catalogService.delete(bid, bean.catalogId)
                            } else {
                                db!!.userWaitProofCount = bean.userWaitProofCount
                                localService.update(db)
                            }
                            mView?.notifyChange()
                        }
                        isCheck = true
                    }
                }

                bean.isIscheck = isCheck
                bean.level = level

                // Each level scans the whole flat list again to find the children of this node.
                var newSons = getList(beans, bean, isCheck, level + 1)
                if (newSons.isNotEmpty()) {
                    bean.sonBeans = newSons
                } else {
                    bean.isLeaf = true
                }

                if (publishStatus > bean.publishStatus) {
                    publishStatus = bean.publishStatus
                }

                sons.add(bean)
            }
        }

        if (sons.size != 0) {
            parent.publishStatus = publishStatus
        }

        return sons
    }

    /**
     * Total pending count over the stored records, as returned by getToatl with a null argument.
     */
    val localsNum: Int get() {
        return localService.getToatl(null)
    }

    /**
     * 改变选择状态
     */
    fun changeCheck(proof: ProofCoachCatalogsBean): Boolean {

        //检查所选题目是否超过预提问题目
        if (proof.isIscheck) {
            val beans = proof.sonBeans
            var num = proof.userWaitProofCount
            if (beans != null && beans.size != 0) {
                // Subtracts the counts already selected under this chapter so they are not counted
                // twice; a count of 10 with 4 already selected below checks 6 against the limit.
                num -= getNum(proof)
            }

            if (!localService.checkNum(num)) {
                // Returns false without pushing the new state to the children or parents.
                mView?.showToast((mView as Activity).resources.getString(R.string.proofs_num_erro))
                return false
            }
        }

        //检查子类
        checkSons(proof)

        //检查父类
        checkParents(proof)

        return true
    }

    /**
     * 获取所选中第的子题目数量
     */
    private fun getNum(bean: ProofCoachCatalogsBean): Int {
        // A checked child adds its whole pending count without descending further, while an
        // unchecked child adds whatever is selected beneath it.
        val beans = bean.sonBeans
        var num = 0
        if (beans != null && beans.size != 0) {
            for (b in beans) {
                num += if (b.isIscheck) {
                    b.userWaitProofCount
                } else {
                    getNum(b)
                }
            }
        } else {
            if (bean.isIscheck) {
                num = bean.userWaitProofCount
            }
        }

        return num
    }

    /**
     * 检查子类
     */
    private fun checkSons(bean: ProofCoachCatalogsBean) {
        // Copies the parent's state to every descendant. Leaves then sync their catalog entry: a
        // checked leaf is inserted only if its count is above zero, and an unchecked leaf is
        // deleted.
        val beans = bean.sonBeans
        if (beans != null && beans.size != 0) {
            for (b in beans) {
                b.isIscheck = bean.isIscheck
                dealSons(bean, b)
                checkSons(b)
            }
        } else {
            if (bean.isIscheck) {
                if (bean.userWaitProofCount > 0) {
                    catalogService.insert(bid!!, bean.catalogId)
                }
            } else {
                catalogService.delete(bid, bean.catalogId)
            }
        }
    }

    /**
     * 处理子类选中情况
     */
    private fun dealSons(bean: ProofCoachCatalogsBean, son: ProofCoachCatalogsBean) {
        // A checked parent covers its child, so the child's own record is dropped.
        if (bean.isIscheck) {
            var db = localService.getLocal(bid!!, son.catalogId)
            if (db!!.id != null) {
                localService.delete(db)
            }
        }

        if (son.userWaitProofCount > 0) {
            // Only chapters with a pending count are sent to the view, and only when they are
            // found in list.
            var index = list.indexOf(son)
            if (-1 != index) {
                mView?.notifyItem(index, son.isIscheck)
            }
        }
    }

    /**
     * 检查父类
     */
    private fun checkParents(bean: ProofCoachCatalogsBean) {
        // Looks for the parent among the chapters in list and updates the parent's state from this
        // change, then stops at the first match.
        var parentId = bean.parentCatalogId
        if ("0" != parentId) {
            for (b in list) {
                if (parentId == b.catalogId) {
                    // Unchecking drops this chapter's own record. If the parent was checked, the
                    // parent is unchecked and every other checked sibling with a count gets its
                    // own record. For example, unchecking A under checked P with children A, B and
                    // C stores records for B and C, then the change moves up from P.
                    if (!bean.isIscheck) {
                        var db = localService.getLocal(bid!!, bean.catalogId)
                        if (db!!.id != null) {
                            localService.delete(db)
                            check(bean)
                        }
                        if (b.isIscheck) {
                            b.isIscheck = false
                            var index = list.indexOf(b)
                            if (-1 != index) {
                                mView?.notifyItem(index, b.isIscheck)
                            }

                            for (bb in b.sonBeans) {
                                if (bean.catalogId != bb.catalogId) {
                                    if (bb.userWaitProofCount > 0 && bb.isIscheck) {
                                        insert(bb)
                                        check(bb)
                                    }
                                }
                            }
                            checkParents(b)
                        }
                    } else {
                        // Checking marks the parent as checked only if every other sibling with a
                        // count above zero is already checked; siblings with a zero count are
                        // ignored.
                        var sons = b.sonBeans
                        var isCheck = true
                        for (bb in sons) {
                            if (bean.catalogId != bb.catalogId) {
                                if (bb.userWaitProofCount > 0) {
                                    if (!bb.isIscheck) {
                                        isCheck = false
                                        break
                                    }
                                }
                            }
                        }

                        if (isCheck) {
                            b.isIscheck = true
                            var index = list.indexOf(b)
                            if (-1 != index) {
                                mView?.notifyItem(index, b.isIscheck)
                            }

                            // The parent now covers its children, so the siblings' own records are
                            // removed before the change moves up from the parent.
                            for (bb in sons) {
                                if (bean.catalogId != bb.catalogId) {
                                    if (bb.userWaitProofCount > 0) {
                                        var db = localService.getLocal(bid!!, bb.catalogId)
                                        if (db!!.id != null) {
                                            localService.delete(db)
                                            check(bb)
                                        }
                                    }
                                }
                            }
                            checkParents(b)
                        } else {
                            // Not all siblings are selected, so this chapter keeps its own record.
                            insert(bean)
                            check(bean)
                        }
                    }

                    break
                }
            }
        } else {
            if (bean.isIscheck) {
                var isCheck = true
                // Adds up the pending counts of all top-level chapters, including this one, for
                // the book-level record.
                var sum = 0
                for (b in list) {
                    if (b.level == 0) {
                        sum += b.userWaitProofCount
                        if (parentId != b.catalogId) {
                            if (b.userWaitProofCount > 0) {
                                if (!b.isIscheck) {
                                    isCheck = false
                                    break
                                }
                            }
                        }
                    }
                }

                // Once every top-level chapter is selected, their records are replaced by one
                // book-level record with the total, and the book's catalog entries are replaced by
                // one entry with a null catalog id. For example, top-level counts 3, 5 and 0 give
                // a book record of 8.
                if (isCheck) {
                    if (list.isEmpty()) {
                        return
                    }
                    for (b in list) {
                        if (b.level == 0) {
                            if (b.userWaitProofCount > 0) {
                                var db = localService.getLocal(bid!!, b.catalogId)
                                if (db!!.id != null) {
                                    localService.delete(db)
                                }
                            }
                        }
                    }

                    var db = localService.getLocal(bid!!, null)
                    if (db!!.id == null) {
                        db.bookId = bid
                        db.userWaitProofCount = sum
                        localService.insert(db)
                    }

                    catalogService.delete(bid, null)
                    catalogService.insert(bid!!, null)
                } else {
                    // Some top-level chapter is still unselected, so this chapter keeps its own
                    // record and catalog entries.
                    insert(bean)
                    check(bean)
                }
            } else {
                // Unchecking a top-level chapter deletes its own record and clears the catalog
                // entries of its leaves.
                var db = localService.getLocal(bid!!, bean.catalogId)
                if (db!!.id != null) {
                    localService.delete(db)
                    check(bean)
                }

                var b = localService.getLocal(bid!!, null)
                // Dropping the book-level record means each top-level chapter that is still
                // checked needs its own record again. Only the book-level catalog record goes:
                // the leaves still queued below a partly checked chapter keep theirs.
                if (b!!.id != null) {
                    localService.delete(b)
                    catalogService.delete(catalogService.all().filter { it.bookId == bid && it.catalogId == null })
                    for (db in list) {
                        if (db.level == 0) {
                            if (db.isIscheck) {
                                if (db.userWaitProofCount > 0) {
                                    insert(db)
                                    check(db)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存章节的本地预提问记录
     */
    private fun insert(bean: ProofCoachCatalogsBean) {
        // Creates a record only when none is stored for this book and chapter, copying the ids and
        // the pending count.
        var db = localService.getLocal(bid!!, bean.catalogId)
        if (db!!.id == null) {
            db.bookId = bid
            db.catalogId = bean.catalogId
            db.parentCatalogId = bean.parentCatalogId
            db.userWaitProofCount = bean.userWaitProofCount!!
            localService.insert(db)
        }
    }

    /**
     * 按叶子章节的选中状态更新目录记录
     */
    private fun check(bean: ProofCoachCatalogsBean) {
        // Only leaves carry catalog entries: a checked leaf is inserted and an unchecked one
        // deleted, while a parent just recurses into its children.
        var sons = bean.sonBeans
        if (sons == null || sons.size == 0) {
            if (bean.isIscheck) {
                catalogService.insert(bid!!, bean.catalogId)
            } else {
                catalogService.delete(bid, bean.catalogId)
            }
        } else {
            for (son in sons) {
                check(son)
            }
        }
    }

}
