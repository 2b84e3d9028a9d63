/*
 * Playback bar for a lamp recording: a RangeSeekBar whose range covers a time window in
 * milliseconds, plus pause and full-screen buttons handed to the caller. setRange must run first,
 * because it fixes startTs and the bar's span; setProgress then maps absolute timestamps onto that
 * span. While the user drags, callers set trackingTouch so incoming timestamps do not pull the
 * thumb away. animateShow and animateHide slide the bar in and out over 240 ms.
 */
package com.tg.lamp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.DateUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.lamp.R;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

public class LampPlayerProgressView extends LinearLayout {
    public LampPlayerProgressView(Context context) {
        super(context);
        initView(context);
    }

    public LampPlayerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LampPlayerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private long startTs;
    private long endTs;

    private RangeSeekBar seekBar;
    private ImageButton playerPause;
    private ImageButton playerFull;
    private boolean trackingTouch = false;
    private boolean pause = false;

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lamp_player_progress, this, true);

        playerPause = view.findViewById(R.id.lamp_play_pause);
        playerFull = view.findViewById(R.id.btn_lamp_player_screen);
        seekBar = view.findViewById(R.id.lamp_sb_single);
    }

    /**
     * Truncated from the bar's float value, like getProgress, so isFinished compares whole
     * milliseconds.
     */
    public int getMaxProgress() {
        return (int) seekBar.getMaxProgress();
    }

    public ImageButton getPlayerFull() {
        return playerFull;
    }

    public ImageButton getPlayerPause() {
        return playerPause;
    }

    public int getProgress() {
        return (int) seekBar.getLeftSeekBar().getProgress();
    }

    public long getStartTs() {
        return startTs;
    }

    public boolean getTrackingTouch() {
        return trackingTouch;
    }

    /**
     * True only when the left thumb sits exactly at the range end; setFinished forces that state.
     */
    public boolean isFinished() {
        return getProgress() == getMaxProgress();
    }

    public boolean isPause() {
        return pause;
    }

    public void setFinished() {
        seekBar.setProgress(seekBar.getMaxProgress());
    }

    public void setTrackingTouch(boolean trackingTouch) {
        this.trackingTouch = trackingTouch;
    }

    public void animateHide() {
        int height = this.getHeight();

        // Slides down by its own height; the view is set GONE only when the animation ends, so it
        // stays visible while moving.
        this.animate()
            .translationY(height)
            .setDuration(240L)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LampPlayerProgressView.this.setVisibility(View.GONE);
                }
            })
            .start();
    }

    public void animateShow() {
        // Clearing the listener matters because ViewPropertyAnimator keeps it between animations;
        // otherwise the GONE listener from animateHide would hide the view again when this
        // animation ends.
        this.animate()
            .translationY(0)
            .alpha(1)
            .setDuration(240L)
            .setListener(null)
            .start();

        this.setVisibility(View.VISIBLE);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        seekBar.setOnRangeChangedListener(listener);
    }

    public void setPause(boolean pause) {
        this.pause = pause;
        // pause true shows the resume icon, false shows the pause icon.
        playerPause.setImageResource(pause ? R.drawable.ic_brirolin_global_icon_play_resume_white : R.drawable.ic_brirolin_global_icon_play_pause_white);
    }

    public void setProgress(long times) {
        TGLog.d("LampVideoTabFragment", "isTrackingTouch  = " + this.trackingTouch + ", times = " + times);
        if (!trackingTouch) {
            // Offset of the timestamp from the window start, clamped at 0 for earlier times.
            // Example: startTs 10000 and times 13500 put the thumb at 3500.
            long lightIntensity = times - startTs;
            TGLog.d("LampVideoTabFragment", "lightIntensity = " + lightIntensity + ", times = " + times);
            if (lightIntensity < 0) {
                lightIntensity = 0;
            }
            seekBar.setProgress(lightIntensity);
        }
    }

    public void setRange(long times, long end) {
        // The window starts five seconds before the given time, passed through
        // DateUtil.getTimestampFiveSec.
        startTs = DateUtil.getTimestampFiveSec(times - 5 * 1000L);
        endTs = end;
        // Rounds the span up to a whole number of 5000 ms steps: startTs 0 and end 12000 leave
        // remainder 2000, so endTs becomes (2 + 1) * 5000 = 15000. An exact multiple or a negative
        // span is left unchanged.
        if ((end - startTs) % 5000 > 0) {
            endTs = startTs + ((end - startTs) / 5000 + 1) * 5000;
        }

        TGLog.d("LampVideoTabFragment", "this.startTs == " + startTs);
        TGLog.d("LampVideoTabFragment", "end===== " + (endTs - startTs));
        float total = endTs - startTs;
        // An empty or negative span falls back to 5000 so the bar always has a positive range.
        if (total <= 0) {
            total = 5000;
        }
        seekBar.setRange(0, total);
        // A new range also resets the button to its playing state.
        setPause(false);
    }
}
