package com.tg.data.http.entity;

import com.welveto.custom.base.CarServerData;
import com.welveto.custom.base.ServiceInfo;

import java.util.List;

/**
 * The services of one device (cloud storage, AI, 4G card, car), what of them was ever bought,
 * and the entries the app shows for them.
 */
public class DeviceServiceStatusBean {
    public ServiceInfo storage;
    public ServiceInfo ai;
    public CarServerData sim;
    public CarServerData car;
    public String foreign_service_hook;
    public Bought bought;
    public List<ServiceStatusBean> serviceStatusBeans;
    public List<IconEntranceBean> iconEntranceBeans = new java.util.ArrayList<>();

    /** Which services were ever bought. */
    public static class Bought {
        public boolean storage;
        public boolean ai;
        public boolean sim;
        public boolean car;
    }
}
