/*
 * What the simple feeder screen sends to its view model: a portion option picked by position, and
 * the feed, timing and records buttons.
 */
package com.ixdevex.icam.feat.device_feed.simple

sealed class SimpleFeederDetailsViewIntent {
    data class CopiesItemClick(val position: Int) : SimpleFeederDetailsViewIntent()
    object ManualFeedingClick : SimpleFeederDetailsViewIntent()
    object TimingButtonClick : SimpleFeederDetailsViewIntent()
    object RecordsButtonClick : SimpleFeederDetailsViewIntent()
}
