/*
 * Sends one instruction to a device and waits for its reply. get and post both pass to send, which
 * picks a LAN or INTERNET connection and opens a DeviceFacade. Once the connection status reports
 * SUCCESS, send sends the instruction, then disconnects when the reply arrives. The result is a
 * Response, and a timeout also comes back as an error Response.
 */
package com.ixdevex.icam.core.remote.instruct

import androidx.core.util.Consumer
import com.ixdevex.icam.core.remote.Response
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.ConnectionMode
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import javax.inject.Inject
import kotlin.coroutines.resume

class DeviceClient @Inject constructor() {

    /**
     * 发送 GET 请求
     *
     * @param uuid 设备 UUID，可以是远程 UUID 或 AP 连接 UUID
     * @param code 指令代码，用于标识请求类型
     * @param data 可选的请求数据，默认为 null
     * @param timeoutMillis 超时时间，默认 10000ms
     * @return 返回封装的响应结果，包含状态码、消息和数据
     */
    suspend fun get(
        uuid: String,
        code: Int,
        data: ByteArray? = null,
        timeoutMillis: Long = 10_000L,
    ): Response<ByteArray> {
        // Same path as post, except that data may be null here, while post requires it.
        return send(uuid, code, data, timeoutMillis)
    }

    /**
     * 发送 POST 请求
     *
     * @param uuid 设备 UUID，可以是远程 UUID 或 AP 连接 UUID
     * @param code 指令代码，用于标识操作类型
     * @param data 要发送的请求数据
     * @param timeoutMillis 超时时间，默认 10000ms
     * @return 返回封装的响应结果，包含状态码、消息和数据
     */
    suspend fun post(
        uuid: String,
        code: Int,
        data: ByteArray,
        timeoutMillis: Long = 10_000L,
    ): Response<ByteArray> {
        return send(uuid, code, data, timeoutMillis)
    }

    /**
     * 统一的发送请求方法
     *
     * 完整的发送流程：
     * 1. 解析连接类型和 UUID
     * 2. 根据连接类型决定使用 LAN 或 INTERNET 模式
     * 3. 建立连接并等待连接成功
     * 4. 发送数据到设备
     * 5. 等待响应或超时
     * 6. 返回结果
     *
     * @param uuid 设备 UUID，可以是远程 UUID 或 AP 连接 UUID
     * @param code 指令代码，用于标识操作类型
     * @param data 请求数据，可以为 null
     * @param timeoutMillis 超时时间（毫秒），默认 10000ms
     * @return 返回封装的响应结果，包含状态码、消息和数据
     */
    suspend fun send(
        uuid: String,
        code: Int,
        data: ByteArray? = null,
        timeoutMillis: Long = 10_000L,
    ): Response<ByteArray> = withContext(Dispatchers.Default) {
        // An AP-connect uuid selects LAN mode, and its raw form is passed to the facade; any other
        // uuid is used as given with INTERNET mode.
        val connectType = DeviceUtils.isApConnectUuid(uuid)
        val realUuid = if (connectType) DeviceUtils.rawUuid(uuid) else uuid
        log(uuid, code, "raw uuid $realUuid")
        val deviceFacade = DeviceFacade(realUuid)
        deviceFacade.mode = if (connectType) ConnectionMode.LAN else ConnectionMode.INTERNET
        log(uuid, code, "连接模式:${deviceFacade.mode.name}")
        // This is lateinit because the consumer unregisters itself inside its own body, so it must
        // be assigned before the lambda runs.
        lateinit var connectConsumer: Consumer<ConnectStatus>
        // One timeout covers both connecting and waiting for the reply. When it expires, the
        // continuation is cancelled and invokeOnCancellation disconnects the facade.
        val resp = withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine<Resp<ByteArray>> { continuation ->
                connectConsumer = Consumer<ConnectStatus> {
                    log(uuid, code, "状态回调:$it")
                    // A status callback that arrives after cancellation is ignored, so no
                    // instruction is sent.
                    if (continuation.isCancelled) {
                        continuation.cancel()
                        return@Consumer
                    }
                    if (it.status == Status.SUCCESS) {
                        log(uuid, code, "连接成功，发送数据:${data?.contentToString()}")
                        // 连接成功后，停止监听状态回调，并开始发送数据
                        deviceFacade.unObserveConnectStatus(connectConsumer)
                        deviceFacade.instruct
                            .create(code)
                            .data(data)
                            .timeout(timeoutMillis)
                            .send(Consumer {
                                // The facade disconnects on every reply, even one that arrives
                                // after cancellation.
                                deviceFacade.disconnect()
                                log(uuid, code, "返回数据:code ${it.code},msg ${it.message},data ${it.data?.contentToString()}")
                                if (continuation.isCancelled) {
                                    return@Consumer
                                }
                                continuation.resume(it)
                                log(uuid, code, "Resume数据:code ${it.code},msg ${it.message},data ${it.data?.contentToString()}")
                            })
                    }
                }
                log(uuid, code, "开始连接")
                deviceFacade.observeConnectStatus(connectConsumer)
                deviceFacade.connect()
                continuation.invokeOnCancellation {
                    log(uuid, code, "请求取消")
                    deviceFacade.unObserveConnectStatus(connectConsumer)
                    deviceFacade.disconnect()
                }
            }
        } ?: run {
            // 请求超时，返回错误
            log(uuid, code, "请求超时")
            // A timeout becomes an error Resp with code 0.
            Resp.error(0, "request timeout")
        }

        // On success, a null message or null data becomes a default text or an empty array. On
        // failure, a null code becomes 0.
        if (resp.success) {
            Response.success(resp.message ?: "request succeed", resp.data ?: byteArrayOf())
        } else {
            Response.error(resp.code ?: 0, resp.message ?: "request error", resp.data)
        }
    }

    /** Drops the device's connection and opens it again; true once it is up within the time. */
    suspend fun reconnect(uuid: String, timeoutMillis: Long = 10_000L): Boolean = withContext(Dispatchers.Default) {
        val connectType = DeviceUtils.isApConnectUuid(uuid)
        val deviceFacade = DeviceFacade(if (connectType) DeviceUtils.rawUuid(uuid) else uuid)
        deviceFacade.mode = if (connectType) ConnectionMode.LAN else ConnectionMode.INTERNET
        deviceFacade.disconnect()
        var consumer = Consumer<ConnectStatus> { }
        val ok = try {
            withTimeoutOrNull(timeoutMillis) {
                suspendCancellableCoroutine<Boolean> { continuation ->
                    consumer = Consumer<ConnectStatus> {
                        if (it.status == Status.SUCCESS && continuation.isActive) continuation.resume(true)
                    }
                    deviceFacade.observeConnectStatus(consumer)
                    deviceFacade.connect()
                }
            } ?: false
        } finally {
            deviceFacade.unObserveConnectStatus(consumer)
        }
        ok
    }
}
