package com.xh.checkquestion.green;

/**
 * A queued book (catalogId null) or chapter: one row of the CATALOG table (CatalogDao). It is also
 * sent as JSON, so the field names are those of the request.
 */
public class Catalog {
    private Long id;
    /**
     * 书籍id
     */
    private String bookId;
    /**
     * 目录id
     */
    private String catalogId;

    public Catalog(Long id, String bookId, String catalogId) {
        this.id = id;
        this.bookId = bookId;
        this.catalogId = catalogId;
    }

    public Catalog() {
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

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
