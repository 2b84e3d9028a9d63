/*
 * Base of the live-view fragments; the live side of BaseFragment2.
 */
package com.tg.app.activity.device.ui.cameraview;

public abstract class CameraBaseFragment extends BaseFragment2 {

    /**
     * Tells a connected device that the user is watching.
     */
    @Override
    protected void setEnterSetupCMD() {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.setEnterSetupCMD();
        }
    }
}
