package com.tg.app.activity.device.add;

import com.brirolin.module.qrcode.scan.QrcodeScanActivity;

/** The device list's add button opens the QR scanner of the qrcode module under this name. */
public class ScanQrcodeActivity extends QrcodeScanActivity {
}
