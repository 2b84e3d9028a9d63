package com.tg.app.activity.device.add;

import android.view.View;
import android.view.ViewGroup;

import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;

/** The device list's add button opens the QR scanner of the qrcode module under this name. */
public class ScanQrcodeActivity extends QrcodeScanActivity {

    /** The toolbar's right button; the scanner's layout has none, so this is null there. */
    public View getRightButton() {
        return findViewById(R.id.iv_toolbar_right);
    }

    public void showRightOfToolbar(boolean show) {
        View right = getRightButton();
        if (right != null) {
            right.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackButtonTop(int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBackButton().getLayoutParams();
        params.topMargin = top;
        getBackButton().setLayoutParams(params);
    }
}
