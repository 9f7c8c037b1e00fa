package com.xh.storageclient;

/** Codes of the storage client. */
public class CommonUtils {
    /** Success: the network client's result code for a request that went through. */
    public static final int baseCode = 107000000;
}
