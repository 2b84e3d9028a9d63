// Stand-in for the camera's media: the plain frames and the recordings the simulated device serves.
package net.p2plink;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class SampleMedia {
    private static byte[] jpeg;

    private SampleMedia() {
    }

    /** A 64x36 grey JPEG picture with a darker band, encoded once. */
    public static synchronized byte[] jpeg() {
        if (jpeg == null) {
            BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 36; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, y < 12 ? 0x404040 : 0x808080);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            jpeg = out.toByteArray();
        }
        return jpeg;
    }

    /** n samples of a 400 Hz tone at 8 kHz, A-law encoded. */
    public static byte[] g711aTone(int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            short pcm = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0));
            out[i] = linearToALaw(pcm);
        }
        return out;
    }

    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    static byte linearToALaw(short pcm) {
        int value = pcm >> 3;
        int mask = 0xD5;
        if (value < 0) {
            mask = 0x55;
            value = -value - 1;
        }
        int seg = 0;
        while (seg < 8 && value > SEG_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = (seg << 4) | (seg < 2 ? (value >> 1) & 0x0f : (value >> seg) & 0x0f);
        return (byte) (aval ^ mask);
    }

    /**
     * The recordings on the SD card for one day: start second of the day, duration in seconds and
     * event type (0 plain, 1 motion, 2 body). The same day always lists the same three.
     */
    static List<int[]> recordings(String uuid, int year, int month, int day) {
        List<int[]> list = new ArrayList<>();
        int shift = Math.floorMod((uuid + year + month + day).hashCode(), 600);
        list.add(new int[]{8 * 3600 + shift, 60, 0});
        list.add(new int[]{12 * 3600 + 30 * 60 + shift, 120, 1});
        list.add(new int[]{18 * 3600 + 45 * 60 + shift, 90, 2});
        return list;
    }
}
