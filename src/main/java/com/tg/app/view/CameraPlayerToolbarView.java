/*
 * Inflates the toolbar layout into itself, looks up each button by id and routes every tap to one
 * listener, which may be null; every listener method has an empty default, so a caller overrides
 * only what it needs. The owning screen pushes state in through setters: what the device supports
 * (PTZ, speaker, playback), mute and recording state, speed text, quality icon and orientation.
 * The talk button's visibility depends on two shared flags, speakerSupported and landscape, so
 * supportSpeaker and onOrientationChanged may come in either order. show and animateShow ask the
 * listener's isShow first, animateHide does not, and each replaces any running view animation.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;

/**
 * The button row under a live or playback picture: PTZ, playback, sound, talk (landscape),
 * screen recording, speed, picture switch, quality and full screen. Taps go to the
 * CameraPlayerToolbarViewClickListener.
 */
public class CameraPlayerToolbarView extends LinearLayout {

    /**
     * Every method has an empty default, so an implementation overrides only the taps it handles.
     */
    public interface CameraPlayerToolbarViewClickListener {
        default void onPtzControlClick() {
        }

        default void onPlayBackControlClick() {
        }

        default void onMuteOnClick() {
        }

        default void onMicphoneLandClick() {
        }

        default void onScreenCapClick() {
        }

        default void onScreenShotResult() {
        }

        default void onSpeedClick(View anchor) {
        }

        default void onChangePlayerClick(View anchor) {
        }

        default void onResolutionChanged(View anchor) {
        }

        default void onScreenFullClick() {
        }

        /** false keeps the toolbar from showing. */
        default boolean isShow() {
            // With the default true, show and animateShow always go ahead; returning false makes
            // both do nothing.
            return true;
        }
    }

    /**
     * Milliseconds, shared by animateShow and animateHide.
     */
    private static final int ANIM_DURATION = 240;

    private final TextView dateLine;
    private final ImageView lockBell;
    private final ImageView ptz;
    private final ImageView playback;
    private final ImageView mute;
    private final ImageView microphone;
    private final ImageView screenCap;
    private final TextView speed;
    private final TextView changePlayer;
    private final ImageView resolution;
    private final ImageView fullScreen;

    private CameraPlayerToolbarViewClickListener listener;
    private DeviceFeature deviceFeature;
    /**
     * Together with landscape, decides the talk button: it shows only when both are true.
     */
    private boolean speakerSupported;
    private boolean landscape;
    /**
     * Starts as "1" until setSpeedIcon stores the multiple; getSpeedDescription returns it.
     */
    private String speedDescription = "1";

    public CameraPlayerToolbarView(Context context) {
        this(context, null);
    }

    public CameraPlayerToolbarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPlayerToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the layout is added under this view, so the lookups below find
        // its children.
        View v = LayoutInflater.from(context).inflate(R.layout.views2_camera_player_toolbar, this, true);
        dateLine = v.findViewById(R.id.toolbar_date_line);
        lockBell = v.findViewById(R.id.toolbar_lock_bell);
        ptz = v.findViewById(R.id.toolbar_ptz);
        playback = v.findViewById(R.id.toolbar_playback);
        mute = v.findViewById(R.id.toolbar_mute);
        microphone = v.findViewById(R.id.toolbar_microphone);
        screenCap = v.findViewById(R.id.toolbar_screen_cap);
        speed = v.findViewById(R.id.toolbar_speed);
        changePlayer = v.findViewById(R.id.toolbar_change_player);
        resolution = v.findViewById(R.id.toolbar_resolution);
        fullScreen = v.findViewById(R.id.toolbar_full_screen);

        // Each lambda checks the listener at tap time, so a listener set after construction still
        // gets the taps.
        ptz.setOnClickListener(view -> { if (listener != null) listener.onPtzControlClick(); });
        playback.setOnClickListener(view -> { if (listener != null) listener.onPlayBackControlClick(); });
        mute.setOnClickListener(view -> { if (listener != null) listener.onMuteOnClick(); });
        microphone.setOnClickListener(view -> { if (listener != null) listener.onMicphoneLandClick(); });
        screenCap.setOnClickListener(view -> {
            // A tap starts a recording, the next one stops it.
            screenCap.setSelected(!screenCap.isSelected());
            // The selected state is flipped before the listener runs, so the button already shows
            // the new recording state; screenSaveEnd clears it.
            if (listener != null) listener.onScreenCapClick();
        });
        speed.setOnClickListener(view -> { if (listener != null) listener.onSpeedClick(view); });
        changePlayer.setOnClickListener(view -> { if (listener != null) listener.onChangePlayerClick(view); });
        resolution.setOnClickListener(view -> { if (listener != null) listener.onResolutionChanged(view); });
        fullScreen.setOnClickListener(view -> { if (listener != null) listener.onScreenFullClick(); });
    }

    public void setToolbarViewClickListener(CameraPlayerToolbarViewClickListener listener) {
        this.listener = listener;
    }

    public void setDeviceFeature(DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
    }

    public void setDateLine(String text) {
        dateLine.setText(text);
    }

    /** mute true shows the sound as off. */
    public void seMute(boolean isMute) {
        // Selected marks sound off, and the icon is dimmed to half opacity at the same time.
        mute.setSelected(isMute);
        mute.setAlpha(isMute ? 0.5f : 1f);
    }

    public void showMute(boolean show) {
        mute.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMuteEnable(boolean enable) {
        mute.setEnabled(enable);
    }

    public void supportPTZ() {
        ptz.setVisibility(VISIBLE);
    }

    public void hidePTZ() {
        ptz.setVisibility(GONE);
    }

    /** The talk button shows in landscape only, once the device is known to have a speaker. */
    public void supportSpeaker() {
        speakerSupported = true;
        // Uses the landscape flag as last reported; in portrait the button stays hidden until
        // onOrientationChanged reports landscape.
        microphone.setVisibility(landscape ? VISIBLE : GONE);
    }

    public void onOrientationChanged(Configuration config, boolean isFullScreen) {
        // Only ORIENTATION_LANDSCAPE counts; portrait or an undefined orientation hides the talk
        // button.
        landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        microphone.setVisibility(landscape && speakerSupported ? VISIBLE : GONE);
        // The full-screen button is hidden while already in full screen.
        fullScreen.setVisibility(isFullScreen ? GONE : VISIBLE);
    }

    public void setPlayback(boolean show) {
        playback.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLockDellImageIcon() {
        lockBell.setVisibility(VISIBLE);
    }

    public void setScreenCapEnable() {
        // Enabling and disabling also switch opacity between 1 and 0.5, so the state is visible.
        screenCap.setEnabled(true);
        screenCap.setAlpha(1f);
    }

    public void setScreenCapDisable() {
        screenCap.setEnabled(false);
        screenCap.setAlpha(0.5f);
    }

    /** A recording was saved: the record button leaves its recording state. */
    public void screenSaveEnd() {
        // Clears the selected state the tap set, so the next tap starts a new recording; then the
        // listener hears of the result.
        screenCap.setSelected(false);
        if (listener != null) {
            listener.onScreenShotResult();
        }
    }

    /** speed is the multiple as text ("1", "2", "4"...), shown as "2X". */
    public void setSpeedIcon(String multiple) {
        speedDescription = multiple;
        // Stored as given and shown with an X, e.g. "2" becomes "2X" and "0.5" becomes "0.5X".
        speed.setText(multiple + "X");
    }

    public String getSpeedDescription() {
        return speedDescription;
    }

    public void setSpeedVisibility(boolean visible) {
        speed.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnFullScreenVisibility(boolean visible) {
        fullScreen.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setResolutionVisibility(boolean visible) {
        resolution.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setResolutionImageResource(int resId) {
        resolution.setImageResource(resId);
    }

    public void setChangePlayerText(String text) {
        changePlayer.setText(text);
    }

    public void setChangePlayerVisibility(boolean visible) {
        changePlayer.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getChangePlayerView() {
        return changePlayer;
    }

    public void show() {
        // With no listener the toolbar always shows. The animation is cancelled and translation
        // and alpha reset because animateHide may have left it moved down and transparent.
        if (listener == null || listener.isShow()) {
            animate().cancel();
            setTranslationY(0);
            setAlpha(1f);
            setVisibility(VISIBLE);
        }
    }

    /** Shows at once, as the four-picture player needs. */
    public void ShowNoForAnimate() {
        // The animation is cancelled and translation reset even when show then declines because
        // isShow is false; visibility is left unchanged in that case.
        animate().cancel();
        setTranslationY(0);
        show();
    }

    public void animateShow() {
        if (listener != null && !listener.isShow()) {
            return;
        }
        // Made visible first so the slide back up can be seen; it starts from wherever a hide left
        // it. setListener(null) clears any Animator listener left on the view's animator.
        setVisibility(VISIBLE);
        animate().translationY(0).alpha(1f).setDuration(ANIM_DURATION).setListener(null).start();
    }

    public void animateHide() {
        // Slides down by its own height while fading out; INVISIBLE keeps its space in the layout.
        // withEndAction runs only when the animation ends normally, so a show that cancels it
        // stops the view from turning invisible afterwards.
        animate().translationY(getHeight()).alpha(0f).setDuration(ANIM_DURATION)
                .withEndAction(() -> setVisibility(INVISIBLE)).start();
    }

    /**
     * Null until setDeviceUIHelper is called; only the int onOrientationChanged reads it.
     */
    private com.tg.app.helper.DeviceUIHelper deviceUIHelper;

    /** Tells which page the player shows (live or a playback); the speed button belongs to playback. */
    public void setDeviceUIHelper(com.tg.app.helper.DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    /** As onOrientationChanged(Configuration, boolean), with the orientation value alone. */
    public void onOrientationChanged(int orientation, boolean isFullScreen) {
        // A fresh Configuration that carries only the orientation, which is the only field the
        // other overload reads.
        Configuration config = new Configuration();
        config.orientation = orientation;
        onOrientationChanged(config, isFullScreen);
        if (deviceUIHelper != null) {
            // The speed button shows when getPlaybackDisplay is non-zero; without a helper it
            // keeps its current visibility.
            speed.setVisibility(deviceUIHelper.getPlaybackDisplay() != 0 ? VISIBLE : GONE);
        }
    }
}
