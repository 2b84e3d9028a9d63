package com.brirolin.module.add.wifi;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;
import java.util.UUID;

/**
 * What a camera is told to join a Wi-Fi network: the network, its password, the account that binds
 * it and a bind token by which the app later finds the device on the server (DeviceMatchQuery).
 * The camera reads it from a QR code on the phone's screen, from the hotspot or over Bluetooth.
 */
public class DeviceWiFiConfiguration {

    /** A new token for one binding; fits the 48-byte token field the device keeps. */
    public static String createBindToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The text of the QR code: one value a line, network, password, user id, bind token. */
    public static String createWiFiConfig(String ssid, String password, String userId, String bindToken) {
        return ssid + "\n" + password + "\n" + userId + "\n" + bindToken;
    }

    /** The QR code of content, black on white with a quiet zone, scaled to width x height. */
    public static Bitmap createQrCode(String content, int width, int height) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
