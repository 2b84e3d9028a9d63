/*
 * The one SoundHelper of the feeder's pet sounds (the call-your-pet recordings), kept for the whole
 * process in a "pet" subfolder of the disk file directory, so the custom-sound screen and the
 * feeder panel share its list and its current choice.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.content.Context
import com.brirolin.base.toolkit.FileUtil
import com.tg.data.helper.SoundHelper
import java.io.File

object PetSoundModuleHelper {

    private val petSoundHelper: SoundHelper by lazy {
        object : SoundHelper() {
            override fun getVoiceFileDir(context: Context): String =
                File(FileUtil.getDiskFileDir(context), "pet").absolutePath
        }
    }

    @JvmStatic
    fun getSoundHelper(): SoundHelper = petSoundHelper
}
