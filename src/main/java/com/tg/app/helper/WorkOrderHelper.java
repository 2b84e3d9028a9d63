/*
 * Requests the work orders for a uuid and passes the returned map, keyed by string, to the
 * listener on the main thread.
 */
package com.tg.app.helper;

import androidx.annotation.NonNull;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WorkOrderHelper {

    public static void getWorkOrder(String uuid, @NonNull WorkOrderListener<HashMap<String, WorkOrderBean>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        // Only success is handled here. On any error the listener is never called, so a caller
        // waiting on it gets no signal.
        TGHttp.getInstance().getWorkOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<HashMap<String, WorkOrderBean>>() {
            @Override
            public void onSuccess(HashMap<String, WorkOrderBean> stringWorkOrderBeanHashMap) {
                listener.onSuccess(stringWorkOrderBeanHashMap);
            }
        });
    }

    public interface WorkOrderListener<T> {
        void onSuccess(T t);
    }
}
