package com.tg.app.service;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.tg.appcommon.android.TGLog;

import java.io.File;
import java.util.Locale;

/**
 * Text to speech for the standard alarm voices: one engine for the app, started by createUtility
 * (the speech service's app id is kept for the log only; the phone's own engine speaks).
 */
public class SpeechHelper {
    private static final String TAG = "SpeechHelper";
    private static TextToSpeech engine;
    private static boolean ready;

    public static synchronized void createUtility(Context context, String appId) {
        if (engine != null) {
            return;
        }
        TGLog.i(TAG, "[createUtility] " + appId);
        engine = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                engine.setLanguage(Locale.getDefault());
            }
        });
    }

    /** Speaks the text aloud; false when the engine is not ready. */
    public static synchronized boolean speak(String text) {
        return ready && engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") == TextToSpeech.SUCCESS;
    }

    /** Writes the spoken text to a sound file; false when the engine is not ready or refuses. */
    public static synchronized boolean synthesize(String text, File file) {
        return ready && engine.synthesizeToFile(text, new Bundle(), file, file.getName()) == TextToSpeech.SUCCESS;
    }
}
