/*
 * One outcome of a cloud query as a value: isSuccess with its content, or the error message (and
 * the server's code when it gave one). Failures travel as values, not as Rx errors.
 */
package com.brirolin.core.backend.service.response;

import androidx.annotation.NonNull;

public class RxResponse<T> {
    public boolean isSuccess;
    public T content;
    public String errorMsg;
    public int errorCode;

    public static <T> RxResponse<T> createSuccess(T content) {
        RxResponse<T> response = new RxResponse<>();
        response.isSuccess = true;
        response.content = content;
        return response;
    }

    public static <T> RxResponse<T> createFailed(String errorMsg) {
        RxResponse<T> response = new RxResponse<>();
        response.isSuccess = false;
        response.errorMsg = errorMsg;
        return response;
    }

    @NonNull
    @Override
    public String toString() {
        return "RxResponse{isSuccess=" + isSuccess + ", content=" + content + ", errorMsg='" + errorMsg + "', errorCode=" + errorCode + "}";
    }
}
