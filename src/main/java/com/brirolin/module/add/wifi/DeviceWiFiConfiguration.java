package com.brirolin.module.add.wifi;

import android.graphics.Bitmap;
import android.graphics.Color;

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
        boolean[][] modules = QrCodeEncoder.encode(content);
        int size = modules.length;
        int total = size + 8;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int my = y * total / height - 4;
            for (int x = 0; x < width; x++) {
                int mx = x * total / width - 4;
                boolean dark = mx >= 0 && my >= 0 && mx < size && my < size && modules[my][mx];
                pixels[y * width + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
