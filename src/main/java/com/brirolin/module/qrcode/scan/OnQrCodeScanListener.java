package com.brirolin.module.qrcode.scan;

/** Hears the text of a QR code the scanner read. */
public interface OnQrCodeScanListener {
    void onSuccess(String qrCodeContent);
}
