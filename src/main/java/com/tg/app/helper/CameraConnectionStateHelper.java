/*
 * Turns camera connection state codes into delayed reconnect attempts and, once the retry limit is
 * passed, a disconnected display. Code 13 schedules a reconnect on the main looper, and
 * reconnectPending stops a second one from being queued. Code 3 shows the disconnected state only
 * when no reconnect is pending. Any other code clears the pending flag. The retry count goes back
 * to zero only through resetConnectCount.
 */
package com.tg.app.helper;

import android.os.Handler;
import android.os.Looper;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;

public class CameraConnectionStateHelper {
    private static String TAG = "CameraConnectionState";
    private boolean reconnectPending = false;
    private int reconnectCount = 0;
    private static final int MAX_RECONNECT_COUNT = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraConnectionStateListener listener;

    public CameraConnectionStateHelper(CameraConnectionStateListener listener){
        this.listener = listener;
    }

    public void receiveStates(int state){
        TGLog.i(TAG, "[receiveStates]  state " + state+" isReconnectPrepared:"+reconnectPending+" "+ listener);
        if (listener == null){
            return;
        }
        if (state == 13) {
            // The check uses > rather than >=, so six attempts are scheduled, with delays of 1 s
            // to 6 s. A seventh 13 then shows the disconnected state.
            if (reconnectCount > MAX_RECONNECT_COUNT){
                listener.showDisconnectedState();
            }else{
                if(reconnectPending) {
                    return;
                }
                TGLog.i(TAG, "[receiveStates] startReconnect reConnectedCount : " + reconnectCount);
                reconnectPending = true;
                reconnectCount++;
                // The delay grows linearly with the attempt number. reconnectPending stays set
                // after reconnect runs and is cleared only by a later state code or by
                // resetConnectCount.
                handler.postDelayed(CameraConnectionStateHelper.this::reconnect, 1000 * reconnectCount);
            }
        } else if (state == Camera.CONNECTION_STATE_DISCONNECTED) {
            if (!reconnectPending) {
                TGLog.i(TAG, "[receiveStates]  showDisconnectedState ");
                listener.showDisconnectedState();
            }
        }  else {
            reconnectPending = false;
        }
    }

    public void resetConnectCount(){
        handler.removeCallbacksAndMessages(null);
        reconnectCount = 0;
        reconnectPending = false;

        TGLog.i(TAG, "[reConnectedCount]");
    }

    private void reconnect(){
        listener.startReconnect();
    }

    public interface CameraConnectionStateListener{
         void startReconnect();
         void showDisconnectedState();
    }
}
