/*
 * Carries an upload outcome: a success flag, a numeric code, a message and an optional payload.
 */
package com.brirolin.module.log.collection;

public class Resp<T> {
    private boolean success;
    private Integer code;
    private String message;
    private T data;

    public Resp(boolean success, Integer code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Failures carry null data, so callers read the code and message instead.
     */
    public static <T> Resp<T> error(int errorCode, String errorMessage) {
        return new Resp<>(false, errorCode, errorMessage, null);
    }

    /**
     * Success always uses code 0 and an empty message, so only the data carries information, here
     * the upload label.
     */
    public static <T> Resp<T> success(T data) {
        return new Resp<>(true, 0, "", data);
    }

    public Integer getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
