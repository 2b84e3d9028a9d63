// Stands in for a camera being set up by a QR code on the phone's screen (add device area).
package net.p2plink;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tg.stub.cloud.CloudState;

/**
 * The camera reads the code (network, password, user id, bind token, one a line), joins the network
 * and binds itself to that user on the server as the type it reported (its settings' device_type), keeping the bind token by which the app finds it.
 */
public final class QrCodeSetUp {

    private QrCodeSetUp() {
    }

    /** Scans qr as the camera uuid does; answers the lines it read. */
    public static String[] scan(Bitmap qr, String uuid, CloudState server) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        String[] lines = text.split("\n");
        CloudState.User user = server.userById(Long.parseLong(lines[2]));
        if (user != null && server.bind(user, uuid, "", null) != null) {
            server.settings(uuid).put("bind_token", lines[3]);
        }
        return lines;
    }
}
