package com.welveto.custom.oss;

/**
 * Results of fetching a cloud recording from object storage: the client is ready, a piece of
 * data arrived (with its time), or it failed.
 */
public interface OnGetOssResultCallback {

    void onOssInitSuccess();

    void onOssSuccess(byte[] data, long time);

    void onOssFailed(String message, int code);

    void onOssOtherError(String message);
}
