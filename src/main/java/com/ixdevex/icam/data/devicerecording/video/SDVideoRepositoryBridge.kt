/*
 * Gives Java callers the SD recording days through a callback. The request runs in the injected
 * application scope (IO); the callback runs there too, and the returned Job cancels it.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.ResultCallback
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SDVideoRepositoryBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val scope: CoroutineScope,
    private val sdVideoRepository: DefaultSdVideoRepository,
) {

    fun getSDVideoRecorded(uuid: String, resultCallback: ResultCallback<List<YearDay>>): Job =
        scope.launch {
            resultCallback.onResult(sdVideoRepository.getSDVideoRecorded(uuid))
        }
}
