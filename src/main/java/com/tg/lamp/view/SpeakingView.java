package com.tg.lamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.lamp.R;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;

/**
 * The talk controls of a lamp's live screen: the hold-to-talk button with its breathing light
 * and shadow, the record icon and the voice (speaker) switch. Type 1 is the stand-alone panel a
 * lens without PTZ shows; type 0 (and a view from XML) is the compact row inside a PTZ panel.
 */
public class SpeakingView extends LinearLayout {

    public BreathingLightView lightView;
    public RelativeLayout relMicPhone;
    public ImageView recordViewIcon;
    public ShadowLayout recordViewShadowLayout;
    public RecordAudioView btnSpeaking;
    public ImageView voiceViewIcon;

    private final int type;

    public SpeakingView(Context context) {
        this(context, 0);
    }

    public SpeakingView(Context context, int type) {
        super(context);
        this.type = type;
        initView(context);
    }

    public SpeakingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.type = 0;
        initView(context);
    }

    public int getType() {
        return type;
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(type == 1 ? R.layout.layout_lamp_speaking_panel : R.layout.layout_lamp_speaking, this, true);
        lightView = findViewById(R.id.lamp_speaking_light);
        relMicPhone = findViewById(R.id.lamp_speaking_microphone);
        recordViewIcon = findViewById(R.id.lamp_speaking_record_icon);
        recordViewShadowLayout = findViewById(R.id.lamp_speaking_record_shadow);
        btnSpeaking = findViewById(R.id.lamp_speaking_button);
        voiceViewIcon = findViewById(R.id.lamp_speaking_voice);
    }
}
