package com.tg.appcommon.car;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tg.data.bean.DeviceItem;

/**
 * The map a car module supplies (car live view, car alarm messages): a view the screen adds to
 * its layout and drives through its own lifecycle (init, start/resume, pause/stop, destroy,
 * saveInstanceState).
 */
public abstract class IMapView extends FrameLayout {

    /** Told when the map needs the location permission and when the car's speed changes. */
    public interface TGMapViewMoveListener {
        boolean onCheckPermissions();

        void onSpeed(double speed);
    }

    public IMapView(Context context) {
        super(context);
    }

    public abstract void init(Bundle savedInstanceState);

    public abstract void setDeviceItem(DeviceItem deviceItem);

    public abstract void setTGMapViewMoveListener(TGMapViewMoveListener listener);

    public abstract void start();

    public abstract void resume();

    public abstract void pause();

    public abstract void stop();

    public abstract void destroy();

    public abstract void saveInstanceState(Bundle outState);

    /** Whether the phone's own position is known. */
    public abstract boolean isLocationSuccess();

    /** Centres the map on the phone. */
    public abstract void onClickPhoneLocation();

    public abstract void setLocationSuccessPhone(boolean success);

    public abstract void setAllGesturesEnabled(boolean enabled);

    /** Fetches the car's track; history true for the past trips instead of the current one. */
    public abstract void getDriveMoveInfo(boolean history, String uuid);

    /** A marker at the position, turned by direction degrees. */
    public abstract void showMarker(double first, double second, float direction);
}
