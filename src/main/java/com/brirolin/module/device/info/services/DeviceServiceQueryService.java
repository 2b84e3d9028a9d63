/*
 * Reads the service status (cloud storage, SIM, AI...) of devices, keyed by uuid.
 */
package com.brirolin.module.device.info.services;

import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.DeviceServiceStatusBean;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public interface DeviceServiceQueryService {
    Observable<RxResponse<HashMap<String, DeviceServiceStatusBean>>> query(List<String> uuidList);
}
