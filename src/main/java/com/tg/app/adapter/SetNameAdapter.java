package com.tg.app.adapter;

import android.content.Context;

import com.welveto.custom.base.SettingData;

import java.util.List;

/** The suggested device names when adding a device; the picked name carries the check mark. */
public class SetNameAdapter extends SettingAdapter {

    public SetNameAdapter(List<SettingData> list, Context context) {
        super(list, context);
        setFirstNormal(true);
    }
}
