package com.hzy.lib7z;

/**
 * Stand-in for the 7z library's extraction callback, which is not served here.
 */
public interface IExtractCallback {

    void onStart();

    void onGetFileNum(int fileNum);

    void onProgress(String name, long size);

    void onError(int errorCode, String message);

    void onSucceed();
}
