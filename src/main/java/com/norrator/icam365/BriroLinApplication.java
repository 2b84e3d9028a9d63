/*
 * Wires the app's process lifecycle into the TG SDK singleton. attachBaseContext registers this
 * application globally and hands the SDK its base context. onCreate then initializes the SDK with
 * notifyListener, which forwards every SDK message to the static handleNotify for logging.
 * Configuration changes, termination and memory trimming are forwarded to the SDK or the app base
 * as well.
 */
package com.norrator.icam365;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.app.TGSdk;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp
public class BriroLinApplication extends Hilt_BriroLinApplication {
    public static final String TAG = "BriroLinApplication";

    /**
     * 监听的广播
     */
    public final TGSdk.TGNotifyListener notifyListener = (messageType, messageContent) -> {
        // Forwarding keeps the message handling in one static method; the listener is registered
        // with the SDK in onCreate.
        BriroLinApplication.handleNotify(messageType, messageContent);
    };

    @Override
    public void attachBaseContext(Context base) {
        // Runs before anything that uses this as a Context, so the base context is attached when
        // the SDK and the global holder receive it.
        super.attachBaseContext(base);
        //初始化App Context
        GlobalApplicationContext.setApplication(this);
        //初始化TGSDK
        TGSdk.getInstance().attachBaseContext(base);
    }

    /**
     * 监听TanGe App中的消息
     *
     * @param messageType    消息类型
     * @param messageContent 消息内容
     */
    public static void handleNotify(int messageType, String messageContent) {
        // Type 0 only logs; types 1 and 2 parse messageContent as a JSON object and read "name" or
        // "uuid"; any other type is ignored.
        switch (messageType) {
            case 0:
                Log.d(TAG, "你的账号被挤下线了，请处理");
                break;
            case 1:
                Log.d(TAG, "增加设备成功，设备名称为：" + messageContent);
                JSONObject jsonObjects = JSON.parseObject(messageContent);
                String name = jsonObjects.getString("name");
                Log.d(TAG, "增加设备成功，设备名称为 name：" + name);
                break;
            case 2:
                Log.d(TAG, "删除设备成功，设备UUID为：" + messageContent);
                JSONObject jsonObject = JSON.parseObject(messageContent);
                String uuid = jsonObject.getString("uuid");
                Log.d(TAG, "删除设备成功，设备UUID为：" + uuid);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGSdk.getInstance().onConfigurationChanged(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TGSdk.getInstance().initApp(this, notifyListener,false);
        TGLog.i(TAG, "Program start ..............");
    }

    @Override
    public void onTerminate() {
        // The cast makes the boxed value a Long rather than an Integer.
        TGApplicationBase.getInstance().putGlobalObject("app_status_background_ad", (long) 0);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i("BriroLinApplicationTAG", "onTrimMemory: level = " + level);
        // Any Throwable from the superclass is logged and swallowed, so trimming never crashes the
        // app.
        try {
            super.onTrimMemory(level);
        } catch (Throwable throwable) {
            Log.i("BriroLinApplicationTAG", "onTrimMemory: err = " + throwable);
        }
    }
}
