package com.tg.app.activity.device.add;

import android.view.View;

import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;

/** The device list's add button opens the QR scanner of the qrcode module under this name. */
public class ScanQrcodeActivity extends QrcodeScanActivity {

    /** The toolbar's right button; the scanner's layout has none, so this is null there. */
    public View getRightButton() {
        return findViewById(R.id.iv_toolbar_right);
    }
}
