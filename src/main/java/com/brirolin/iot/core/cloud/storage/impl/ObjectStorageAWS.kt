/*
 * Builds an Amazon S3 client from temporary session credentials and fetches whole objects from one
 * bucket, reporting results to an Observer. configure must run first: it stores the client, bucket
 * and observer that download reads, and without a client download reports "client not configured".
 * destroy only sets a flag, after which download returns without any callback. download runs
 * synchronously on the calling thread.
 */
package com.brirolin.iot.core.cloud.storage.impl

import android.content.Context
import android.text.TextUtils
import com.amazonaws.AmazonClientException
import com.amazonaws.ClientConfiguration
import com.amazonaws.Protocol
import com.amazonaws.auth.BasicSessionCredentials
import com.amazonaws.services.s3.AmazonS3Client
import com.brirolin.base.toolkit.toByteArray
import com.brirolin.iot.core.cloud.storage.ObjectStorage
import com.brirolin.iot.core.cloud.storage.Observer
import com.brirolin.iot.core.cloud.storage.StorageAccessToken
import com.tg.appcommon.android.TGLog

class ObjectStorageAWS : ObjectStorage {

    private var s3Client: AmazonS3Client? = null

    private var observer: Observer? = null

    /**
     * Bucket from the access token, used for every getObject call.
     */
    private var bucket: String? = null

    private var destroyed = false

    override fun configure(context: Context, accessToken: StorageAccessToken, observer: Observer) {
        bucket = accessToken.bucket
        run {

            val basicSessionCredentials = BasicSessionCredentials(
                accessToken.accessKeyId,
                accessToken.accessKeySecret,
                accessToken.securityToken
            )
            val config = ClientConfiguration()

            // For the "ctyun" platform the client is forced to HTTPS with the "S3SignerType"
            // signer override.
            if (accessToken.platform == "ctyun") {
                config.protocol = Protocol.HTTPS
                config.signerOverride = "S3SignerType"
            }

            val client = AmazonS3Client(basicSessionCredentials, config)
            s3Client = client
            // If setting the endpoint throws, the signer region override is skipped and the host
            // is rebuilt from the region. For example, region "us-east-1" gives
            // "s3.us-east-1.amazonaws.com", and an empty region gives the global amazonaws host.
            runCatching {
                client.setEndpoint(accessToken.endPoint)
                TGLog.i(TAG, "[configure] end point : " + client.getEndpoint())
                client.setSignerRegionOverride(accessToken.region)
            }.onFailure {
                TGLog.i(TAG, "[configure] end point setting error with: " + accessToken.endPoint)
                if(!TextUtils.isEmpty(accessToken.region) ){
                    client.setEndpoint("s3."+accessToken.region+".amazonaws.com")
                }else{
                    client.setEndpoint("s3.amazonaws" + ".com")
                }
                TGLog.i(TAG, "[configure]     ｜___ fix to " + client.getEndpoint())
            }
            // Success is reported after either endpoint path, including the fallback.
            this.observer = observer
            observer.onConfiguredSuccess()
            TGLog.i(TAG, "[configure] done.")
        } ?: observer.onConfiguredFailure(-1, "Failed to create BasicAWSCredentials")
    }

    override fun destroy() {
        TGLog.i(TAG, "[destroy] ")
        destroyed = true
    }

    override fun download(filePath: String, tag: Long) {
        // After destroy, calls return silently with no observer callback.
        if (destroyed) return
        val client = s3Client
        if (client == null) {
            observer?.onDownloadFailure(-1, "client not configured.", tag)
            return
        }
        observer?.onDownloadStart(tag)
        runCatching {
            val s3Object = client.getObject(bucket, filePath)
            if (s3Object != null) {
                // The whole object body is read into memory before it is delivered.
                val bytes = s3Object.objectContent.toByteArray()
                TGLog.i(TAG, "[download] success " + bytes?.size)
                val currentObserver = observer
                if (bytes != null && currentObserver != null) {
                    currentObserver.onDownloadSuccess(bytes, tag)
                    // runCatching is inline, so this return leaves download and skips the failure
                    // report below.
                    return
                }
            }
            TGLog.i(TAG, "[download] failed : " + "service response with empty object")
            observer?.onDownloadFailure(-1, "service response with empty object", tag)
        }.onFailure {
            when (it) {
                is AmazonClientException -> {
                    // Maps the message text to a status. For example, a message containing "Status
                    // Code: 404" or "NoSuchKey" gives 404, and anything else gives -1.
                    val status = if (it.message?.contains("Status Code: 404") == true) 404 else if (it.message?.contains("NoSuchKey") == true) 404 else -1
                    TGLog.i(TAG, "[download] failed : $filePath : $it")
                    observer?.onDownloadFailure(status, "[AmazonClientException] $it", tag)
                }
                else -> {
                    TGLog.i(TAG, "[download] failed : $filePath : $it")
                    observer?.onDownloadFailure(-1, "[UnknownException] $it", tag)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ObjectStorageService__ObjectStorageAWS_"
    }

}
