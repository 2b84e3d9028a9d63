package com.tg.push.initialization

/** What push binding ended with: the channel in use and its id (empty when none). */
data class PushingConfiguration(val pushChannel: String, val pushId: String)
