package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;

/** The "record your own" tab of the feeder's pet call sounds: the alarm sound's recorder over the pet sound folder. */
public class PetPersonalSoundItemView extends AlertPersonalSoundItemView {

    public PetPersonalSoundItemView(Context context) {
        super(context);
    }

    public PetPersonalSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initSoundHelper() {
        soundHelper = PetSoundModuleHelper.getSoundHelper();
    }
}
