/*
 * Lets Java screens query SD recordings with a callback: each call starts a coroutine in the app's
 * IO scope and passes the repository's result to the callback on that thread. The Job cancels it.
 */
package com.ixdevex.icam.data.devicerecording.video

import com.ixdevex.icam.core.common.di.AppScope
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.data.common.model.device.YearDay
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.common.result.ResultCallback
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SDVideoRepositoryBridge @Inject constructor(
    @AppScope(disName = DispatchersName.IO)
    private val scope: CoroutineScope,
    private val sdVideoRepository: SdVideoRepository,
) {

    fun getSDVideoRecorded(
        uuid: String,
        resultCallback: ResultCallback<Result<List<YearDay>>>
    ): Job {
        return scope.launch {
            resultCallback.onResult(sdVideoRepository.getSDVideoRecorded(uuid))
        }
    }
}
