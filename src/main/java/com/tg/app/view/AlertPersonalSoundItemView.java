/*
 * Builds, in code, a vertical column of a seconds label, a wave strip, a hold-to-record button, a
 * name field and a save button, and ties them to the sound helper picked by setFrom. The owner
 * drives recording through the listener given to setRecordAudioListener, feeds samples through
 * addWaveData and reaches the label and save button through the getters, while this view draws,
 * plays and saves. setFrom must come before save or play can do anything, since both return early
 * while soundHelper is null. save copies the helper's temp file to a named file and sets
 * customSave; play and releaseMediaPlayer share the one MediaPlayer field.
 */
package com.tg.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.app.LampModuleHelper;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.SoundHelper;
import com.zaldefen.view.RecordAudioView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;

/**
 * The "record your own" tab of a custom alarm sound: hold to record (the activity writes the
 * recording to the sound helper's temp file), the seconds and the wave while recording, a tap on
 * the wave plays the take, and save keeps it in the device's sound folder under the given name.
 */
public class AlertPersonalSoundItemView extends LinearLayout {
    private final TextView recorderTimeText;
    private final WaveView waveView;
    private final RecordAudioView recordButton;
    private final EditText nameView;
    private final Button btnSave;
    /**
     * Null until setFrom is called; save and play both check for it.
     */
    protected SoundHelper soundHelper;
    /**
     * Set to true by a successful save and settable from outside; read back through isCustomSave.
     */
    private boolean customSave;
    /**
     * At most one player is held; play releases the previous one before making a new one.
     */
    private MediaPlayer mediaPlayer;

    public AlertPersonalSoundItemView(Context context) {
        this(context, null);
    }

    public AlertPersonalSoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recorderTimeText = new TextView(context);
        waveView = new WaveView(context);
        recordButton = new RecordAudioView(context);
        recordButton.setText(R.string.add_voice);
        nameView = new EditText(context);
        nameView.setHint(R.string.live_sound_name);
        btnSave = new Button(context);
        btnSave.setText(R.string.live_save);
        // The save button starts disabled; the owner turns it on through setButtonEnable.
        btnSave.setEnabled(false);
        addView(recorderTimeText);
        // The wave strip is 60dp tall, converted with the screen density; at density 3.0 that is
        // 180 px.
        addView(waveView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * getResources().getDisplayMetrics().density)));
        addView(recordButton);
        addView(nameView);
        addView(btnSave);
        waveView.setOnClickListener(v -> play());
    }

    public void setFrom(String from) {
        soundHelper = LampModuleHelper.getSoundHelper(from);
    }

    public void setRecordAudioListener(RecordAudioView.IRecordAudioListener listener) {
        recordButton.setRecordAudioListener(listener);
    }

    public TextView getRecorderTimeText() {
        return recorderTimeText;
    }

    public View getWaveView() {
        return waveView;
    }

    public Button getBtnSave() {
        return btnSave;
    }

    public void addWaveData(short value) {
        waveView.add(value);
    }

    public boolean isCustomSave() {
        return customSave;
    }

    public void setCustomSave(boolean customSave) {
        this.customSave = customSave;
    }

    public void setButtonEnable(boolean enable) {
        ActivityHelper.setButtonEnable(btnSave, enable);
    }

    /** Copies the take into the sound folder and lists it; false without a take, a name or room for one more. */
    public boolean save() {
        String name = nameView.getText().toString().trim();
        // Returns false before touching any file when there is no helper, no folder, a blank name
        // (the name is trimmed, so "  " counts as blank) or the helper reports isCustomExceed.
        if (soundHelper == null || soundHelper.getDirectory() == null || TextUtils.isEmpty(name) || soundHelper.isCustomExceed()) {
            return false;
        }
        File take = soundHelper.getTempFile(getContext());
        // No temp file means nothing has been recorded yet, so there is nothing to save.
        if (!take.exists()) {
            return false;
        }
        try {
            // REPLACE_EXISTING makes a name already in use overwrite the earlier sound instead of
            // failing; on an IOException the error is logged, false is returned and customSave
            // stays as it was.
            Files.copy(take.toPath(), new File(soundHelper.getFilePath(name)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            TGLog.e("AlertPersonalSoundItemView", "[save] " + e);
            return false;
        }
        // Rescans the folder, named by the last segment of the helper's directory path, so the new
        // sound shows in the list.
        soundHelper.findVoiceFile(getContext(), new File(soundHelper.getDirectory()).getName());
        customSave = true;
        return true;
    }

    private void play() {
        // Any running playback is released first, so a second tap starts the take again instead of
        // playing two at once.
        releaseMediaPlayer();
        File take = soundHelper == null ? null : soundHelper.getTempFile(getContext());
        if (take == null || !take.exists()) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(take.getAbsolutePath());
            // prepare is synchronous, so the take is loaded before start is called.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // On failure the half-set-up player is released and the field cleared, so nothing
            // plays.
            releaseMediaPlayer();
        }
    }

    /**
     * Nothing in this view frees the player when playback ends apart from the next play; the owner
     * frees it through this.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The last samples of the take as bars. */
    static class WaveView extends View {
        /**
         * Holds at most 60 samples; once full, each new sample drops the oldest, so the bars
         * scroll left.
         */
        private static final int MAX = 60;
        private final ArrayDeque<Short> samples = new ArrayDeque<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WaveView(Context context) {
            super(context);
            paint.setColor(0xFF2F80ED);
        }

        void add(short value) {
            if (samples.size() == MAX) {
                samples.pollFirst();
            }
            samples.addLast(value);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The width is split into 60 slots even before 60 samples arrive; each bar fills half
            // its slot.
            float step = getWidth() / (float) MAX;
            float mid = getHeight() / 2f;
            float x = 0;
            for (short s : samples) {
                // Bar half-height is |s| / 32768 of half the view height; for s = 16384 on a 100
                // px view, mid is 50 and h is 25, so the bar runs from 25 to 75.
                float h = Math.abs(s) / 32768f * mid;
                canvas.drawRect(x, mid - h, x + step / 2, mid + h, paint);
                x += step;
            }
        }
    }
}
