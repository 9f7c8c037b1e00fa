package com.xh.checkquestion.green;

import java.io.Serializable;

/**
 * A simulated student of the "work" screens: one row of the STUDENT table (StudentDao). It travels
 * in Intents and Bundles, hence Serializable.
 */
public class Student implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;

    public Student(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Student() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
