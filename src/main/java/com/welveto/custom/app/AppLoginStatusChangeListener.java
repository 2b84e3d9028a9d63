package com.welveto.custom.app;

/**
 * Told when the login state changes; status 2 means the account was signed out elsewhere.
 */
public interface AppLoginStatusChangeListener {
    void onLoginStatusChange(int status);
}
