package com.tg.appcommon.listener;

import com.brirolin.base.toolkit.NetworkType;

/**
 * Hears NetStateChangeReceiver: the network is gone, or it is back (or changed) with its type.
 */
public interface NetStateChangeObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
