/*
 * Tells whether the device accepted the request to start talking.
 */
package com.tg.app.camera;

public interface OnSpeakCommandCallback {
    void onSuccess();

    void onNotAllowed();
}
