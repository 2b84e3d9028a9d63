/*
 * Holds a fixed lookup table from service type to a display title and a drawable ID. The table
 * covers six service types.
 */
package com.ixdevex.icam.feat.device_setting.main;

import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceType;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class DeviceSettingViewModelKt {

    @NotNull
    private final static String TAG = "DeviceSettingViewModel";

    /**
     * 服务类型的标题和icon资源id
     */
    @NotNull
    static final Map<ServiceType, Pair<String, Integer>> SERVICE_TYPE_INFO = MapsKt.mapOf(
            new Pair<>(ServiceType.CLOUD, new Pair<>(
                    "云服务",
                    R.drawable.ic_menu_service_cloud
            )),
            new Pair<>(ServiceType.AI, new Pair<>(
                    "AI服务",
                    R.drawable.ic_menu_service_ai
            )),
            new Pair<>(ServiceType.LEARN, new Pair<>(
                    "学习服务",
                    R.drawable.ic_menu_service_learn
            )),
            new Pair<>(ServiceType.CAR, new Pair<>(
                    "车载服务",
                    R.drawable.ic_menu_service_car
            )),
            new Pair<>(ServiceType.UNLIMITED_VIEWING, new Pair<>(
                    "包看服务",
                    R.drawable.ic_menu_service_4g
            )),
            new Pair<>(ServiceType.VIP, new Pair<>(
                    "VIP服务",
                    R.drawable.ic_menu_service_vip
            ))
    );
}
