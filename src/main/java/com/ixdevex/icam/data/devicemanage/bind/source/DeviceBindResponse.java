/*
 * The cloud server's answer to a bind call: ok and code tell success (ok 1, code 200), msg the
 * reason of a refusal, data the bound device.
 */
package com.ixdevex.icam.data.devicemanage.bind.source;

public final class DeviceBindResponse<T> {
    private int ok;
    private int code;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        return ok == 1 && code == 200 && data != null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public T getData() {
        return data;
    }
}
