package com.welveto.custom.base;

/** Answer to closing a device's SIM authorization notice. */
public class AuthCloseBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
