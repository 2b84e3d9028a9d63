package com.tg.app.adapter;

import com.tg.data.http.entity.MessageDataBean;

import java.util.List;

/** The latest events of a lock bell on its device card; its rows are shown as a doorbell's. */
public class DeviceListLockBellAdapter extends DeviceListDoorBellAdapter {

    public DeviceListLockBellAdapter(List<MessageDataBean.ItemsBean> mData) {
        super(mData);
    }
}
