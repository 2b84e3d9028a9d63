package com.tg.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.appcommon.android.TGLog;

/**
 * The panel shown in place of a playback list or a live picture when there is nothing to show:
 * no SD card, no recordings, or no (expired) cloud or data service. It holds an image, a tip and a
 * button; the button goes to buying the service.
 */
public class ACCameraShowErrorView extends LinearLayout {
    private static final String TAG = "ACCameraShowErrorView";

    private final ImageView imageView;
    private final TextView textView;
    private final Button button;
    private OnBuyClickListener playbackListener;
    private View.OnClickListener butClickListener;
    private boolean imageHidden;

    /** The part of a playback listener this view calls: its button asks to buy the service. */
    public interface OnBuyClickListener {
        void onBuyClick();
    }

    public ACCameraShowErrorView(Context context) {
        this(context, null);
    }

    public ACCameraShowErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ACCameraShowErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.ic_dialog_info);
        addView(imageView, new LayoutParams(dp(48), dp(48)));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams tp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tp.topMargin = dp(12);
        addView(textView, tp);

        button = new Button(context);
        LayoutParams bp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bp.topMargin = dp(16);
        addView(button, bp);
        button.setOnClickListener(this::onButtonClick);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // A listener set by the screen wins; otherwise the playback listener is asked to buy.
    private void onButtonClick(View v) {
        TGLog.i(TAG, "button click");
        if (butClickListener != null) {
            butClickListener.onClick(v);
        } else if (playbackListener != null) {
            playbackListener.onBuyClick();
        }
    }

    /** Sets the tip and the button; a null button text hides the button. */
    private void show(int textRes, @Nullable Integer buttonRes) {
        setText(getContext().getString(textRes));
        if (buttonRes == null) {
            button.setVisibility(GONE);
        } else {
            setButtonText(getContext().getString(buttonRes));
        }
        imageView.setVisibility(imageHidden ? GONE : VISIBLE);
    }

    public void setOnPlaybackListener(OnBuyClickListener listener) {
        this.playbackListener = listener;
    }

    public void setButOnClickListener(View.OnClickListener listener) {
        this.butClickListener = listener;
    }

    public Button getButton() {
        return button;
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTextTip(String text) {
        setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
        button.setVisibility(VISIBLE);
    }

    public void showBuyCloudServiceBtn(boolean show) {
        button.setVisibility(show ? VISIBLE : GONE);
    }

    /** Hides the image for the rest of this view's life (vertical multi-channel playback has no room). */
    public void hideErrorImage() {
        imageHidden = true;
        imageView.setVisibility(GONE);
    }

    public void setSdCardNone() {
        show(R.string.error_view_sd_none, null);
    }

    public void setSdCardVideoNone() {
        show(R.string.error_view_sd_video_none, null);
    }

    public void setSimCloudExpiredInfo() {
        show(R.string.error_view_sim_expired, R.string.error_view_renew);
    }

    public void setSimCloudErrorInfo() {
        show(R.string.error_view_sim_none, R.string.error_view_buy);
    }

    public void setFreeReceiveCloudInfo() {
        show(R.string.error_view_free_cloud, R.string.error_view_receive);
    }

    public void setCarErrorInfo() {
        show(R.string.error_view_car_expired, R.string.error_view_renew);
    }

    public void setCarPrimaryErrorInfo() {
        show(R.string.error_view_car_primary, R.string.error_view_buy);
    }

    /** A lamp that had a service is asked to renew it; one that never had one to buy it. */
    public void setLampErrorInfo(boolean hasLampServer) {
        if (hasLampServer) {
            show(R.string.error_view_lamp_renew, R.string.error_view_renew);
        } else {
            show(R.string.error_view_lamp_none, R.string.error_view_buy);
        }
    }

    public void setPassiveDeviceErrorInfo() {
        show(R.string.error_view_passive, R.string.error_view_buy);
    }

    /** The tip names what the missing service would keep: event messages, continuous recording, or both. */
    public void setWifiErrorInfo(boolean isShowMsg, boolean isShowRec) {
        int text;
        if (isShowMsg && !isShowRec) {
            text = R.string.error_view_no_cloud_msg;
        } else if (isShowRec && !isShowMsg) {
            text = R.string.error_view_no_cloud_rec;
        } else {
            text = R.string.error_view_no_cloud;
        }
        show(text, R.string.error_view_buy);
    }

    public void setCloudFromGoogle4gInfo() {
        show(R.string.error_view_google_4g, R.string.error_view_buy);
    }

    public void setBirdDeviceErrorInfo() {
        show(R.string.error_view_bird, R.string.error_view_buy);
    }

    public void setBird4GDeviceErrorInfo() {
        show(R.string.error_view_bird_4g, R.string.error_view_buy);
    }

    /** A no-data state: the text alone, without the button. */
    public void setEmptyDataText(String text) {
        setText(text);
        button.setVisibility(GONE);
    }

    public String getText() {
        return textView.getText().toString();
    }
}
