/*
 * Renames a device on the cloud; the one RxResponse tells whether it worked.
 */
package com.brirolin.module.device.info.name;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import io.reactivex.Observable;

public interface DeviceNameModifyService {
    Observable<RxResponse<ChangeDeviceNameBean>> request(String uuid, String name);
}
