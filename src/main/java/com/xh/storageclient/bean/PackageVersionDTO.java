package com.xh.storageclient.bean;

/** One question-bank package of a book, as the package-versions request lists it. */
public class PackageVersionDTO {
    private String packageUrl;

    public String getPackageUrl() {
        return packageUrl;
    }
}
