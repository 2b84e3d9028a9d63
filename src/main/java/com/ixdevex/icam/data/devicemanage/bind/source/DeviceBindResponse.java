/*
 * The cloud's answer to a bind call: {"ok":1,"code":200,"msg":"success","data":{...}}. A call that
 * never got an answer is an unsuccessful one with code -1 (see DeviceBindResponsePolicy).
 */
package com.ixdevex.icam.data.devicemanage.bind.source;

import com.welveto.custom.config.ApiUrl;

public class DeviceBindResponse<T> {
    public int ok;
    public int code;
    public String msg = "";
    public T data;

    public boolean isSuccessful() {
        return ok == ApiUrl.RESP_RESULT_OK && code == 200 && data != null;
    }
}
