package com.tg.data.http.entity;

import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

/**
 * The services of one device: cloud storage, 4G card and car service.
 */
public class ServiceInfoBean {
    public ServiceInfo server_data;
    public CarServerData sim_server_data;
    public CarServerData car_server_data;
}
