package com.xh.checkquestion.bean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One chapter of a coaching book. queryProofCoachCatalogs answers a flat list of them (a root has
 * parentCatalogId "0"); BookDetailPresenter and SpotCheckPresenter then build the tree in place
 * (sonBeans, level, leaf, check state) and the catalog adapters show it, item type 0 a chapter with
 * sons that expands, 1 a leaf that opens its questions. It travels in Intents, so the whole subtree
 * is Serializable.
 */
public class ProofCoachCatalogsBean implements MultiItemEntity, IExpandable<ProofCoachCatalogsBean>, Serializable {
    private static final long serialVersionUID = 1L;

    // From the server.
    private String catalogId;
    private String parentCatalogId;
    private String catalogName;
    private int publishStatus; // an index into R.array.codeNames
    private int totalCount;
    private int userWaitProofCount;

    // The tree and the row.
    private List<ProofCoachCatalogsBean> sonBeans;
    private boolean leaf;
    private boolean show;
    private int level;
    private int position;
    private boolean ischeck;
    private boolean expanded;

    // Spot check: questions already checked (-1: none), and the plan's state (2 waiting, 3 checked; null: not planned).
    private int count = -1;
    private Long catalogStatus;

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getUserWaitProofCount() {
        return userWaitProofCount;
    }

    public void setUserWaitProofCount(int userWaitProofCount) {
        this.userWaitProofCount = userWaitProofCount;
    }

    /** null for a leaf straight from the server. */
    public List<ProofCoachCatalogsBean> getSonBeans() {
        return sonBeans;
    }

    public void setSonBeans(List<ProofCoachCatalogsBean> sonBeans) {
        this.sonBeans = sonBeans;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Queued for proofing; the presenters say isIscheck, CoachCatalogsAdapter says ischeck (getIscheck). */
    public boolean isIscheck() {
        return ischeck;
    }

    public boolean getIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getCatalogStatus() {
        return catalogStatus;
    }

    public void setCatalogStatus(Long catalogStatus) {
        this.catalogStatus = catalogStatus;
    }

    /** 0: a chapter with sons (expands), 1: a leaf. */
    @Override
    public int getItemType() {
        return leaf ? 1 : 0;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The same flag as isExpanded: CoachCatalogsAdapter calls setExpand, SpotCheckAdapter sets isExpand. */
    public boolean isExpand() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
    }

    @Override
    public List<ProofCoachCatalogsBean> getSubItems() {
        return sonBeans;
    }
}
