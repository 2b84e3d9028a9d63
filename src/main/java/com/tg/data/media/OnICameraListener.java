/*
 * Receives a camera's connection states (Camera.CONNECTION_STATE_*) and its IO-control replies,
 * on the camera's own thread.
 */
package com.tg.data.media;

public interface OnICameraListener {
    void receiveUpdateConnectStates(int state);

    void receiveIOCtrlData(int type, byte[] data);
}
