// Stands in for the car module (its map view and its track and electric-fence map pages), which the
// slice does not hold: no map, so the car screens hide their map and the track and fence pages do not open.
package com.tg.stub.car;

import android.app.Activity;
import android.content.Context;

import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.business.ICarModule;
import com.tg.appcommon.car.IMapView;
import com.tg.data.bean.DeviceItem;

public class CarModule implements ICarModule {
    private static final String TAG = "CarModule";

    @Override
    public IMapView getMapView(Context context, String from) {
        return null;
    }

    @Override
    public void openCarTrack(Activity activity, DeviceItem deviceItem) {
        TGLog.i(TAG, "no car track page without maps");
    }

    @Override
    public void openElectricFence(Activity activity, DeviceItem deviceItem) {
        TGLog.i(TAG, "no electric fence page without maps");
    }
}
