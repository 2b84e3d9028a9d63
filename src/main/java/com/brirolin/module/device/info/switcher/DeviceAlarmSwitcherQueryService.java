/*
 * Reads a device's alarm-message switches from the cloud.
 */
package com.brirolin.module.device.info.switcher;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.NotifyDataBean;

import io.reactivex.Observable;

public interface DeviceAlarmSwitcherQueryService {
    Observable<RxResponse<NotifyDataBean>> query(String uuid);
}
