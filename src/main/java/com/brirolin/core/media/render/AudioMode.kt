/*
 * The audio modes a captor or player can ask the system for (the AudioManager mode values).
 */
package com.brirolin.core.media.render

import android.media.AudioManager

object AudioMode {
    const val MODE_NORMAL = AudioManager.MODE_NORMAL
    const val MODE_IN_CALL = AudioManager.MODE_IN_CALL
    const val MODE_IN_COMMUNICATION = AudioManager.MODE_IN_COMMUNICATION
}
