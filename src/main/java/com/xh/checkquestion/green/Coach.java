package com.xh.checkquestion.green;

/**
 * A recently opened book: one row of the COACH table (CoachDao).
 */
public class Coach {
    private Long id;
    /**
     * 书籍id
     */
    private String bookId;

    public Coach(Long id, String bookId) {
        this.id = id;
        this.bookId = bookId;
    }

    public Coach() {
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
}
