package com.brirolin.core.media.source

import com.tg.data.http.entity.AVFrames

/** One audio or video frame a media source produced. */
class MediaFrame(val data: AVFrames)
