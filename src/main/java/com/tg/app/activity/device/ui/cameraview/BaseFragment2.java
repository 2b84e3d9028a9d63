/*
 * Base of the camera screen's fragments (live and playback): it holds the device, its camera and
 * the orientation, and routes the camera's audio and video frames to the listener the activity sets.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraAVListener;

public abstract class BaseFragment2 extends Fragment {
    private static final String TAG = "BaseFragment2";

    protected DeviceItem mDeviceItem;
    protected Camera mCamera;
    protected boolean isLandscape = false;
    /**
     * True until the fragment's first onResume.
     */
    protected boolean isFirstRun = true;
    protected OnICameraAVListener onICameraAVListener;

    public void setDeviceItem(DeviceItem item) {
        mDeviceItem = item;
    }

    public void setOnICameraAVListener(OnICameraAVListener listener) {
        onICameraAVListener = listener;
    }

    /**
     * Lets the camera's frames reach the listener the activity set.
     */
    public void setCameraListener() {
        if (mCamera != null && onICameraAVListener != null) {
            mCamera.registerCameraAVListener(onICameraAVListener);
        }
    }

    public void unregisterICameraListener() {
        if (mCamera != null && onICameraAVListener != null) {
            mCamera.unregisterCameraAVListener(onICameraAVListener);
        }
    }

    /**
     * Sets the orientation and, once the view exists, lays it out for it.
     */
    public void setLandscape(boolean landscape) {
        TGLog.d(TAG, "setLandscape " + landscape);
        isLandscape = landscape;
        if (getView() != null) {
            configurationView(landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }
    }

    protected void configurationView(int orientation) {
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Tells the device that the user is watching (battery devices stay awake); subclasses send it.
     */
    protected void setEnterSetupCMD() {
    }
}
