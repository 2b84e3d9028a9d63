/*
 * Keeps at most one MediaPlayer in the player field. Each play call stops and releases the current
 * player, then builds a new one that starts itself once its asynchronous prepare finishes.
 * Completion and errors release it. The listeners compare the player that calls back against the
 * field, so a late callback from an old player cannot stop a newer one.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

/** Plays one sound at a time (an asset, a file or a url); a new sound stops the one playing. */
public class MediaPlayerHelper {

    private static final String TAG = "MediaPlayerHelper";
    private MediaPlayer player;

    /** A sound under the app's assets, e.g. "sounds/bell.mp3". */
    public void playAssetsSound(String assetPath) {
        Context context = TGApplicationBase.getApplicationContext();
        if (context == null || TextUtils.isEmpty(assetPath)) {
            return;
        }
        stop();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            MediaPlayer mp = newPlayer();
            // Offset and length pick the asset's bytes out of the package file that the descriptor
            // points into.
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.prepareAsync();
        } catch (Exception e) {
            TGLog.i(TAG, "[playAssetsSound] " + assetPath + ": " + e.getMessage());
            // A failed setup leaves the new player in the field, so stop here releases it and
            // clears the field.
            stop();
        }
    }

    /** A sound file path or url. */
    public void playSound(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return;
        }
        stop();
        try {
            MediaPlayer mp = newPlayer();
            mp.setDataSource(pathOrUrl);
            mp.prepareAsync();
        } catch (Exception e) {
            TGLog.i(TAG, "[playSound] " + pathOrUrl + ": " + e.getMessage());
            stop();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        // The field is cleared before release so that this player's own listeners no longer match
        // player and do not call stop a second time.
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
            mp.release();
        }
    }

    private MediaPlayer newPlayer() {
        MediaPlayer mp = new MediaPlayer();
        mp.setOnPreparedListener(MediaPlayer::start);
        mp.setOnCompletionListener(done -> {
            if (player == done) {
                stop();
            }
        });
        mp.setOnErrorListener((failed, what, extra) -> {
            TGLog.i(TAG, "play error " + what + "/" + extra);
            if (player == failed) {
                stop();
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        // Set before any setDataSource call, so a setup that throws can still be released through
        // stop.
        player = mp;
        return mp;
    }
}
