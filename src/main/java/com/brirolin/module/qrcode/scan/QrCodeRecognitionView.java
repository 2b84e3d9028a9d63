/*
 * Shows the back camera's preview in a SurfaceView the view creates itself, and decodes QR codes
 * from the preview frames. The camera, opened by onStart, and the surface, reported by
 * surfaceCreated, can arrive in either order, and whichever comes second starts the preview. After
 * the first frame that decodes, the camera is released before the listener hears the text, so the
 * listener may call onStart to scan again.
 */
package com.brirolin.module.qrcode.scan;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tg.appcommon.android.TGLog;

import java.io.IOException;

/**
 * The back camera's preview that reads QR codes: each preview frame is decoded with ZXing until one
 * holds a code; its text goes to the listener once and the camera is closed.
 */
@SuppressWarnings("deprecation")
public class QrCodeRecognitionView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QrCodeRecognitionView";
    private final SurfaceView surfaceView;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Null while closed; onStart uses it to ignore repeated calls, and onStop uses it to skip the
     * release.
     */
    private Camera camera;
    private boolean surfaceReady;
    private OnQrCodeScanListener listener;

    public QrCodeRecognitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnQrCodeScanListener(OnQrCodeScanListener listener) {
        this.listener = listener;
    }

    /** Opens the camera and reads frames; nothing happens while it runs or when it can't be opened. */
    public void onStart() {
        if (camera != null) {
            return;
        }
        try {
            // With no argument this opens the first back-facing camera and returns null when the
            // device has none; that case and an open failure both leave camera null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            TGLog.w(TAG, "camera not opened: " + e.getMessage());
        }
        if (camera != null && surfaceReady) {
            startPreview();
        }
    }

    public void onStop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        onStop();
        listener = null;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            TGLog.w(TAG, "preview not started: " + e.getMessage());
        }
    }

    /** The text of the QR code in an NV21 frame, or null when it holds none. */
    String decode(byte[] nv21, int width, int height) {
        try {
            // The crop covers the whole frame, and only the luminance plane is read, which is the
            // first width*height bytes of NV21.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Clears the reader's state so each frame is decoded fresh.
            reader.reset();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The frame size comes from the camera's preview size, read here before onStop releases
        // the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = data == null || size == null ? null : decode(data, size.width, size.height);
        if (text != null) {
            OnQrCodeScanListener l = listener;
            onStop();
            if (l != null) {
                l.onSuccess(text);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; a later onStart opens the camera but waits for surfaceCreated
        // before starting the preview.
        surfaceReady = false;
    }
}
