/*
 * Plays one raw sound resource over and over (a ringtone) until stopped. create gives null when
 * the sound cannot be loaded.
 */
package com.brirolin.module.media.play.ring

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

/**
 * Only create builds an instance, so the player given here is already loaded.
 */
class RingtoneManager private constructor(private val player: MediaPlayer) {

    /**
     * Set once by stopPlay and never cleared, so later startPlay and stopPlay calls do nothing on
     * the released player.
     */
    private var released = false

    /**
     * Synchronized with stopPlay, so a start cannot run while another thread releases the player.
     */
    @Synchronized
    fun startPlay() {
        if (released || player.isPlaying) return
        // Looping is set before start, so the sound repeats until stopPlay.
        player.isLooping = true
        player.start()
    }

    /** Stops and frees the player; it cannot be started again. */
    @Synchronized
    fun stopPlay() {
        if (released) return
        released = true
        try {
            // A stop that throws IllegalStateException is only logged, so release below still
            // runs.
            if (player.isPlaying) player.stop()
        } catch (e: IllegalStateException) {
            TGLog.i(TAG, "[stopPlay] $e")
        }
        player.release()
    }

    companion object {
        private const val TAG = "RingtoneManager"

        @JvmStatic
        fun create(@RawRes resId: Int): RingtoneManager? {
            val context = TGApplicationBase.getApplicationContext() ?: return null
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            // MediaPlayer.create returning null and a thrown exception both end in a null result
            // through the elvis return.
            val player = try {
                MediaPlayer.create(context, resId, attributes, 0)
            } catch (e: Exception) {
                TGLog.i(TAG, "[create] $e")
                null
            } ?: return null
            return RingtoneManager(player)
        }
    }
}
