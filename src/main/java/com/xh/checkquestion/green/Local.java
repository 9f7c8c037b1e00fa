/*
 * Holds one catalog entry of a book: its book id, parent catalog id and catalog id, plus a count
 * stored in userWaitProofCount, exposed through plain getters and setters with no checks or shared
 * state.
 */
package com.xh.checkquestion.green;

public class Local {
    /**
     * Boxed Long, so it stays null until set, unlike the int count, which starts at 0.
     */
    private Long id;
    /**
     * 书籍id
     */
    private String bookId;
    /**
     * 父目录id
     */
    private String parentCatalogId;
    /**
     * 目录id
     */
    private String catalogId;
    /**
     * 该目录下还有多少未批改数据
     */
    private int userWaitProofCount;
    /**
     * The last argument, waitProof, is what fills userWaitProofCount.
     */
    public Local(Long id, String bookId, String parentCatalogId, String catalogId,int waitProof) {
        this.id = id;
        this.bookId = bookId;
        this.parentCatalogId = parentCatalogId;
        this.catalogId = catalogId;
        this.userWaitProofCount = waitProof;
    }
    /**
     * Leaves every id null and the count at 0.
     */
    public Local() {
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getParentCatalogId() {
        return parentCatalogId;
    }

    public void setParentCatalogId(String parentCatalogId) {
        this.parentCatalogId = parentCatalogId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getUserWaitProofCount() {
        return userWaitProofCount;
    }

    public void setUserWaitProofCount(int userWaitProofCount) {
        this.userWaitProofCount = userWaitProofCount;
    }
}
