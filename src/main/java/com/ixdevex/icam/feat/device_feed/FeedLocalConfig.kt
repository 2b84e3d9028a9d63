/*
 * Keeps the feed amount last chosen for a manual feed in the feeder MMKV file, so the amount
 * picker and the portion list open on it next time.
 */
package com.ixdevex.icam.feat.device_feed

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import javax.inject.Inject

class FeedLocalConfig @Inject constructor() {
    private val fileName = "device_feed_config"

    /** Starts at 1 portion. */
    var oldSelectedAmount: Int by MMKVDelegates("feed_old_selected_amount", 1, fileName)
}
