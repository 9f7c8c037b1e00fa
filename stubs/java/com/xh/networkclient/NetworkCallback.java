// Stand-in for com.xh.networkclient.NetworkCallback of the maker's network client library, written
// from its only caller (ExamBookManager).
package com.xh.networkclient;

public interface NetworkCallback {
    /** result: HttpRequest.SUCCESS (107000000) or the failure's code. */
    void onEvent(int requestId, int result, String responseHeader, String responseBody);

    void onRecvDate(int requestId, byte[] data, int length, String arg);

    void onProgress(int requestId, double total, double now, String arg);
}
