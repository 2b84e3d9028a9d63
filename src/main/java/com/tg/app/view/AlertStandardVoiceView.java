package com.tg.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tg.app.LampModuleHelper;
import com.tg.app.R;
import com.tg.app.service.SpeechHelper;
import com.tg.data.helper.SoundHelper;

import java.io.File;

/**
 * The "standard voice" tab of a custom alarm sound: the user types a sentence, which the speech
 * engine turns into the sound, saved in the device's sound folder under the sentence as its name.
 */
public class AlertStandardVoiceView extends LinearLayout {
    private final EditText textView;
    private final Button button;
    private SoundHelper soundHelper;

    public AlertStandardVoiceView(Context context) {
        this(context, null);
    }

    public AlertStandardVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new EditText(context);
        button = new Button(context);
        button.setText(R.string.live_save);
        addView(textView);
        addView(button);
    }

    /** from picks whose sounds these are (a lamp's or a camera's). */
    public void setFrom(String from) {
        soundHelper = LampModuleHelper.getSoundHelper(from);
    }

    public Button getButton() {
        return button;
    }

    /** Saves (save) or speaks the sentence; false when there is none or it could not be done. */
    public boolean playOrSave(Context context, boolean save) {
        String text = textView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (!save) {
            return SpeechHelper.speak(text);
        }
        if (soundHelper == null || soundHelper.getDirectory() == null || soundHelper.isCustomExceed()) {
            return false;
        }
        return SpeechHelper.synthesize(text, new File(soundHelper.getFilePath(text)));
    }
}
