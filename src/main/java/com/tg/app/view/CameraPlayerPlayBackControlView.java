/*
 * A compound view that inflates the playback control layout and holds a pause button and a resume
 * button, showing only one of them at a time. Clicks on either button go to a single optional
 * listener as one boolean: true for the pause button, false for the resume button. showPause and
 * showResume also make the whole view visible, so callers can use them to reveal a hidden control.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.appcommon.android.TGLog;

public class CameraPlayerPlayBackControlView extends LinearLayout {
    private final static String TAG = "CameraPlayerPlayBackControlView";

    private ImageButton playPauseButton;
    private ImageButton playResumeButton;

    private OnControlClickListener clickListener;

    public CameraPlayerPlayBackControlView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The pause button's click handler reports true to the listener; with no listener set, the
     * click is dropped.
     */
    private void onPauseClick(View view) {
        if (clickListener != null) {
            clickListener.onControl(true);
        }
    }

    private void onResumeClick(View view) {
        if (clickListener != null) {
            clickListener.onControl(false);
        }
    }


    /**
     * Every constructor calls this, so the button fields are set before any show method runs.
     * Inflating with this as root attaches the layout's children directly to this view.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_playback_control_view, this);
        playPauseButton = view.findViewById(R.id.ib_camera_player_playback_control_play_pause);
        playResumeButton = view.findViewById(R.id.ib_camera_player_playback_control_play_resume);

        playPauseButton.setOnClickListener(this::onPauseClick);
        playResumeButton.setOnClickListener(this::onResumeClick);
    }


    /**
     * The whole view is made visible here as well as the pause button. GONE, rather than
     * INVISIBLE, keeps the hidden button from taking up space.
     */
    public void showPause() {
        setVisibility(View.VISIBLE);
        TGLog.d(TAG, "showPlaybackControl showPause");
        playPauseButton.setVisibility(View.VISIBLE);
        playResumeButton.setVisibility(View.GONE);
    }

    public void showResume() {
        TGLog.d(TAG, "showPlaybackControl showResume");
        setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
        playResumeButton.setVisibility(View.VISIBLE);
    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CameraPlayerPlayBackControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public void setClickListener(OnControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * pause is true when the pause button was pressed and false when the resume button was
     * pressed.
     */
    public interface OnControlClickListener {
        void onControl(boolean pause);
    }
}
