/*
 * Wraps two framework handlers through reflection so that a WindowManager.BadTokenException thrown
 * while they process a message is caught and logged instead of crashing the process. One path
 * hooks the ActivityThread's mH handler by installing a Handler.Callback on it. The other replaces
 * the mHandler of a Toast's internal TN object with a proxy subclass. Both check the existing
 * object's type first, so repeated calls install only one wrapper, and any reflection failure is
 * logged and leaves the framework untouched.
 */
package com.tg.appcommon.android;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修复系统 android.view.WindowManager$BadTokenException 引起的崩溃问题
 */
public class WindowBadTokenExceptionFixUtil {

    private static final String TAG = "WindowBadTokenExceptionFixUtil";

    /**
     * 尝试捕获token导致的异常BadTokenException
     */
    // 选择在Activity创建过程中捕获异常
    public static void addActivityWindowBadTokenExceptionCatch() {
        try {
            // currentActivityThread is a static method, so it is invoked below with a null
            // receiver.
            Class atClass = Class.forName("android.app.ActivityThread");
            Method getAtMethod = atClass.getMethod("currentActivityThread");
            getAtMethod.setAccessible(true);
            Object currentAT = getAtMethod.invoke(null);
            Field mhField = atClass.getDeclaredField("mH");
            mhField.setAccessible(true);
            Handler mh = (Handler) mhField.get(currentAT);
            // Handler.dispatchMessage consults mCallback before handleMessage and skips
            // handleMessage when the callback returns true, which is what the proxy relies on.
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            Handler.Callback mCallback = (Handler.Callback) mCallbackField.get(mh);
            // Skips re-wrapping on repeated calls; the existing callback, possibly null, becomes
            // the proxy's delegate.
            if (!(mCallback instanceof HandlerCallbackProxy)) {
                mCallbackField.set(mh, new HandlerCallbackProxy(mh, mCallback));
            }
        } catch (Exception e) {
            TGLog.e(TAG, "addActivityWindowBadTokenExceptionCatch() reflection exception");
        }
    }

    /**
     * 尝试捕获token导致的异常BadTokenException
     *
     * @param toast 需要处理的Toast
     */
    public static void addToastWindowBadTokenExceptionCatch(Toast toast) {
        // On API 26 and above the Toast is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return;
        }
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTN = mTNField.get(toast);

            Class tnClass = null;
            // Takes the first nested class of Toast whose name contains "TN"; if none matches,
            // nothing is replaced and no error is logged.
            Class[] declaredClasses = Toast.class.getDeclaredClasses();
            for (Class declaredClass : declaredClasses) {
                if (declaredClass.getName().contains("TN")) {
                    tnClass = declaredClass;
                    break;
                }
            }
            if (tnClass != null) {
                Field fieldHandler = tnClass.getDeclaredField("mHandler");
                fieldHandler.setAccessible(true);
                Handler originHandler = (Handler) fieldHandler.get(mTN);

                // Stops proxies from nesting when the same Toast is passed in again.
                if (originHandler instanceof TNHandlerProxy) {
                    return;
                }
                Handler handler = new TNHandlerProxy(originHandler);
                fieldHandler.set(mTN, handler);
            }
        } catch (Exception e) {
            TGLog.e(TAG, "addToastWindowBadTokenExceptionCatch() reflection exception");
        }
    }

    /**
     *  跟新 ActivityThread的 H的handleMessage方法。
     */
    private static class HandlerCallbackProxy implements  Handler.Callback {

        public static final int WHAT_LAUNCH_ACTIVITY = 100;
        private Handler handler;
        private Handler.Callback callback;
        HandlerCallbackProxy(Handler handler, Handler.Callback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Launch messages skip the original callback and go straight to the wrapped handler's
            // handleMessage. Returning true stops dispatchMessage from running handleMessage a
            // second time. Only BadTokenException is swallowed; any other exception still
            // propagates.
            if (msg.what == WHAT_LAUNCH_ACTIVITY) {
                try {
                    handler.handleMessage(msg);
                } catch (WindowManager.BadTokenException e) {
                    TGLog.e(TAG, "HHandlerCallbackProxy WindowManager.BadTokenException");
                }
                TGLog.d (TAG, "HHandlerCallbackProxy handleMessage() msg.what=LAUNCH_ACTIVITY return true");
                return true;
            }
            // For every other message, returning false lets the Handler run its own handleMessage
            // after the delegate callback, or directly when there is none.
            if (callback != null) {
                TGLog.d (TAG, "HHandlerCallbackProxy handleMessage() msg.what=" + msg.what +" mCallback.handleMessage(msg)");
                return callback.handleMessage(msg);
            } else {
                TGLog.d (TAG, "HHandlerCallbackProxy handleMessage() msg.what=" + msg.what +" return false");
                return false;
            }
        }
    }

    private static class TNHandlerProxy extends Handler {
        private Handler handler;
        TNHandlerProxy(Handler handler) {
            // Shares the original handler's looper, so forwarded messages still run on the same
            // thread. A null handler would throw here, and the caller's catch would then log it.
            super(handler.getLooper());
            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                TGLog.d (TAG, "TNHandlerProxy handleMessage() msg.what=" + msg.what);
                handler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                TGLog.e(TAG, "TNHandlerProxy WindowManager.BadTokenException");
            }
        }
    }

}
