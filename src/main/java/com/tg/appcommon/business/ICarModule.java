package com.tg.appcommon.business;

import android.app.Activity;
import android.content.Context;

import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.IBusinessModule;
import com.tg.data.bean.DeviceItem;

/**
 * The car camera module: its map view and its track and electric-fence pages.
 */
public interface ICarModule extends IBusinessModule {

    /** A map for the given place in the app ("map_from_car", "map_from_message"); null without maps. */
    IMapView getMapView(Context context, String from);

    void openCarTrack(Activity activity, DeviceItem deviceItem);

    void openElectricFence(Activity activity, DeviceItem deviceItem);
}
