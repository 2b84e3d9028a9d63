/*
 * download resolves a url to a cache file, or takes a path starting with "/" as a local file. It
 * fetches the prompt on a pool thread through a .part file and then posts playback to the UI
 * thread. play and the stop posted by destroy both run there and share the player field. The
 * volatile destroyed flag is checked before fetching, before posting play and again inside play,
 * so no prompt starts after destroy.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.brirolin.base.toolkit.TGThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays the voice prompts of the add-device steps. A prompt is fetched once into the cache folder
 * (sounds/) and played from there; a new prompt stops the one playing. destroy stops and releases.
 */
public class SoundPlayerManager {

    private static final String TAG = "SoundPlayerManager";

    private final File cacheDir;
    private MediaPlayer player;
    private volatile boolean destroyed;

    private SoundPlayerManager(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "sounds");
    }

    public static SoundPlayerManager create(Context context) {
        return new SoundPlayerManager(context);
    }

    /** The cached file of a prompt url. */
    public File cacheFile(String url) {
        // The last path segment keeps the name readable, and the url's hash keeps same-named files
        // from different urls apart. Example: a url ending in "/a/bell.mp3" whose hash is 1a2b
        // gives "1a2b_bell.mp3"; a url ending in "/" gets the name "sound".
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            name = "sound";
        }
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "_" + name);
    }

    /** Fetches the prompt if it is not cached yet, then plays it when play is set. */
    public void download(String url, boolean play) {
        if (TextUtils.isEmpty(url) || destroyed) {
            return;
        }
        TGThreadPool.execute(() -> {
            // A local path that does not exist reaches fetch, where new URL rejects it for lacking
            // a protocol, so nothing plays.
            File file = url.startsWith("/") ? new File(url) : cacheFile(url);
            // An existing file is reused without a new fetch; a failed fetch ends the task without
            // playing.
            if (!file.exists() && !fetch(url, file)) {
                return;
            }
            if (play && !destroyed) {
                TGThreadPool.executeOnUiThread(() -> play(file));
            }
        });
    }

    private boolean fetch(String url, File file) {
        HttpURLConnection conn = null;
        // Writing to the .part file and renaming only after the whole body is copied keeps a
        // half-written download from passing the exists check as a cached prompt.
        File part = new File(file.getPath() + ".part");
        try {
            cacheDir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status outside 200–299 counts as a failure.
            if (conn.getResponseCode() / 100 != 2) {
                TGLog.i(TAG, "fetch " + url + " http " + conn.getResponseCode());
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // A failed rename returns false, so the caller does not play.
            return part.renameTo(file);
        } catch (Exception e) {
            TGLog.i(TAG, "fetch " + url + ": " + e);
            part.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void play(File file) {
        if (destroyed) {
            return;
        }
        stop();
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(file.getAbsolutePath());
            // When a prompt ends, the player is only reset; it is released when the next prompt or
            // destroy calls stop.
            mp.setOnCompletionListener(MediaPlayer::reset);
            // prepare is synchronous, so the local file is read on the UI thread before start.
            mp.prepare();
            mp.start();
            // The field is set only after start succeeds; on failure the half-built player is
            // released in the catch instead.
            player = mp;
        } catch (Exception e) {
            TGLog.i(TAG, "play " + file + ": " + e);
            if (mp != null) {
                mp.release();
            }
        }
    }

    private void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public void destroy() {
        destroyed = true;
        // Stopping is posted to the UI thread, where play runs, so it cannot interleave with a
        // play in progress; setting the flag first keeps any later play from starting.
        TGThreadPool.executeOnUiThread(this::stop);
    }
}
