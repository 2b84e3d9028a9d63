/*
 * Settings panel with a switch, an add label and a list of DeviceBellBean entries shown through
 * LampAlertAdapter. The view owns the list, and setList replaces its contents in place so the
 * adapter, which holds the same instance, sees the change after notifyDataSetChanged. Callers
 * reach fields such as tvAdd and listView directly to attach their own handlers.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.tg.appcommon.listener.LampViewClickListener;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.R;
import com.tg.lamp.helper.LampAlertAdapter;

import java.util.ArrayList;
import java.util.List;

public class LampSittingView extends LinearLayout {
    public TextView tvAdd;
    public ListView listView;
    public LampViewClickListener listener;
    public SettingItemSwitchView settingItemSwitchView;
    private LinearLayout voiceLayout;
    /**
     * Shared with the adapter; final and only ever mutated in place.
     */
    private final List<DeviceBellBean> deviceBells = new ArrayList<>();
    private LampAlertAdapter adapter;

    public LampSittingView(Context context) {
        super(context);
        initView(context);
    }

    public LampSittingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampSittingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lamp_sitting, this, true);

        voiceLayout = view.findViewById(R.id.ll_layout);
        tvAdd = view.findViewById(R.id.tv_add);
        settingItemSwitchView = view.findViewById(R.id.lamp_wifi_light_state);

        adapter = new LampAlertAdapter(deviceBells, context);
        listView = findViewById(R.id.settings_list);
        listView.setAdapter(adapter);
    }

    public DeviceBellBean getDeviceBellBean(int position) {
        // Out-of-range positions return null instead of throwing, so callers must check the
        // result.
        if (position < deviceBells.size() && position >= 0) {
            return deviceBells.get(position);
        }

        return null;
    }

    public void setList(List<DeviceBellBean> list) {
        // Copies the given entries, so later changes to the caller's list do not show until
        // setList is called again.
        deviceBells.clear();
        deviceBells.addAll(list);
        adapter.notifyDataSetChanged();
    }


    /**
     * Overloads View.setOnClickListener with a different parameter type; it only stores the
     * listener.
     */
    public void setOnClickListener(LampViewClickListener listener) {
        this.listener = listener;

    }
    public void showVoiceView(boolean show) {
        voiceLayout.setVisibility(show ? VISIBLE : GONE);
    }
}
