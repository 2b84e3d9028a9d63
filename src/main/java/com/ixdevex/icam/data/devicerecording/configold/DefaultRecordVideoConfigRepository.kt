/*
 * Repository for device record-video settings that reads only from the local cache and sends
 * changes to the remote source first. Type and definition are sent to the remote together, so
 * changing one needs the cached config to supply the other. Without a cache entry those two
 * updates return an error and never call the remote. Max time is sent on its own and needs no
 * cached config.
 */
package com.ixdevex.icam.data.devicerecording.configold

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfigInfo
import com.ixdevex.icam.data.devicerecording.configold.model.toExternal
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource
import com.tg.data.bean.DeviceItem

import javax.inject.Inject

class DefaultRecordVideoConfigRepository @Inject constructor(
    private val localDataSource: RecordVideoConfigLocalDataSource,
    private val remoteDataSource: RecordVideoConfigRemoteDataSource,
) : RecordVideoConfigRepository {

    override suspend fun getConfig(item: DeviceItem): Response<RecordVideoConfigInfo> {
        // No remote fetch happens here; a missing cache entry gives an error response with null
        // data.
        val config = localDataSource.getConfig(item) ?: return Response.error(message = "No cache", data = null)
        return Response.success("", config.toExternal())
    }

    override suspend fun updateRecordVideoDefinition(item: DeviceItem, definitionCode: Int): Response<Int> {
        // The cached config supplies the current type, because the remote call sets type and
        // definition together.
        val configInfoResponse = this.getConfig(item)
        if (!configInfoResponse.isSuccessful) {
            return Response.error(message = "Update failed", data = null)
        }
        val uuid = item.uuid
        val resultResponse = remoteDataSource.updateRecordVideoTypeAndDefinition(
            uuid,
            configInfoResponse.data!!.type,
            definitionCode
        )
        if (resultResponse.isSuccessful) {
            // The cache is written only after the remote call succeeds, so a failed remote update
            // leaves the cache unchanged. The remote response is returned either way.
            localDataSource.updateRecordVideoDefinition(uuid, definitionCode)
        }
        return resultResponse
    }

    override suspend fun updateRecordVideoMaxTime(item: DeviceItem, maxTime: Int): Response<Int> {
        val uuid = item.uuid
        // Max time is updated separately from type and definition, so no cached config is read
        // first.
        val response = remoteDataSource.updateRecordVideoMaxTime(uuid, maxTime)
        if (response.isSuccessful) {
            localDataSource.updateRecordVideoMaxTime(uuid, maxTime)
        }
        return response
    }

    override suspend fun updateRecordVideoType(item: DeviceItem, type: Int): Response<Int> {
        val configInfoResponse = this.getConfig(item)
        if (!configInfoResponse.isSuccessful) {
            return Response.error(message = "Update failed", data = null)
        }
        val uuid = item.uuid
        val resultResponse = remoteDataSource.updateRecordVideoTypeAndDefinition(
            uuid,
            type,
            configInfoResponse.data!!.definitionCode
        )
        if (resultResponse.isSuccessful) {
            localDataSource.updateRecordVideoType(uuid, type)
        }
        return resultResponse
    }
}
