package com.tg.login.helper;

import android.app.Activity;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.base.UrgencyNoticeBean;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The urgency notice the service shows to every user (not the signed-in user's own one); the device
 * list falls back to it when the user's notice can't be had.
 */
public final class EmergencyNoticeManager {

    public static final String GLOBAL_NOTICE = "/app/global/urgency/notice";

    public interface NoticeCallback {
        void onNotice(String content);
    }

    private EmergencyNoticeManager() {
    }

    /** Hands the notice text (empty when there is none) to callback unless activity has gone. */
    public static void requestGlobalNotice(Activity activity, NoticeCallback callback) {
        if (activity == null) {
            return;
        }
        TGHttp.getInstance().post(GLOBAL_NOTICE, new HashMap<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<UrgencyNoticeBean>() {
            @Override
            public void onSuccess(UrgencyNoticeBean content) {
                if (!activity.isFinishing()) {
                    callback.onNotice(content == null ? "" : content.getUrgency_notice());
                }
            }
        });
    }
}
