package com.tg.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** The basic facts of a device as the device list's first request gives them (its AI abilities). */
public class DeviceBasicResp {
    public String ai_abilities;

    @JSONField(serialize = false)
    public String getAiAbilities() {
        return ai_abilities;
    }
}
