package com.brirolin.module.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Writes this process's buffered xlog out to its files when XLogProxy.notifyFlush broadcasts. */
public class FlushLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        XLogProxy.i("XLogProxy_", "[FlushLogReceiver] flush " + XLogProxy.logPrefix);
        XLogProxy.flush(true);
    }
}
