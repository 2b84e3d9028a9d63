package com.brirolin.iot.core.cloud.storage

/** Results of an ObjectStorage: configuring it and each download, told apart by its tag. */
interface Observer {
    fun onConfiguredSuccess()
    fun onConfiguredFailure(code: Int, message: String)
    fun onDownloadStart(tag: Long) {}
    fun onDownloadSuccess(content: ByteArray, tag: Long)
    fun onDownloadFailure(code: Int, message: String, tag: Long)
}
