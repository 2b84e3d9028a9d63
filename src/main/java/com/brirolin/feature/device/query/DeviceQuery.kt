/*
 * Fetches pages of devices from the backend and adds service status and location to each one,
 * returning the results as RxJava observables. Both public entry points go through
 * queryPaginationWithExtras, which parses the raw page with Gson and passes the parsed response to
 * queryAdditional. That step collects the page's UUIDs, runs the service and location lookups
 * together through zip, and gives all three responses to zipFull, which merges them per UUID. The
 * single-device path then checks that the first returned device has the requested UUID. Failures
 * found here are carried as RxResponse values with isSuccess false and an errorMsg, not thrown.
 */
package com.brirolin.feature.device.query

import com.google.gson.Gson
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.data.structure.DeviceLocationResp
import com.brirolin.module.camera.query.DeviceCoreQuery
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.DeviceServiceStatusBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Device full query.
 *
 * Combines server pagination with follow-up queries for device
 * service status and location data.
 *
 * ## Multiple (List)
 *
 * [queryMultipleFull] -- queries a page of devices, then fetches
 * service status and location for every device in the result set.
 *
 * ## Single (Detail)
 *
 * [querySingleFull] -- queries devices filtered by a device UUID,
 * enriches with service status and location, and extracts the single
 * [DeviceItem].
 *
 * ## Additional data (private)
 *
 * After the initial pagination response, two follow-up queries are
 * combined with zip:
 * - `Service` -- service status per device
 * - `Location` -- location data per device
 *
 * Their results are merged into [DeviceItem] fields via
 * [zipFull].
 *
 * ```
 *  queryPaginationWithExtras()
 *    |
 *    |-- queryDevicePagination(...)            [top-level pagination query]
 *    |-- map --> DeviceBasicPaginationResp
 *    |
 *    `-- flatMap --> queryAdditional()
 *            |
 *            |-- zip ------------------+-- assemble DevicePaginationResp
 *            |-- DeviceAdditionalQuery.queryService (internal)
 *            |-- DeviceAdditionalQuery.queryLocation (internal)
 *                                               partial DeviceItem
 *                                               (base + service + location)
 * ```
 */
object DeviceQuery {

    /** Log tag for device full query. */
    private const val TAG = "_DeviceQuery_"


    /**
     * Queries a paginated list of devices with full enrichment.
     *
     * Chains three operations:
     * 1. Queries devices (paginated, optionally filtered by [keyword]).
     * 2. Fetches service status and location for every returned device.
     * 3. Merges all data into a single [DevicePaginationResp].
     *
     * @param page The page number to query.
     * @param pageSize Number of devices per page.
     * @param keyword Optional search keyword to filter devices.
     * @return An [Observable] emitting the paginated response with
     *   enriched device data.
     * @see queryPaginationWithExtras
     * @see querySingleFull
     */
    fun queryMultipleFull(
        page: Int = 1,
        pageSize: Int = 100,
        keyword: String? = null
    ): Observable<RxResponse<DevicePaginationResp>> {
        // A null UUID means no single-device narrowing, and the page, page size and keyword are
        // passed through unchanged.
        return queryPaginationWithExtras(page, pageSize, keyword, null)
    }


    /**
     * Internal method that performs the server pagination query followed by
     * the additional data queries (service status and location).
     *
     * ```
     *  queryDevicePagination(query)
     *    |
     *    +-- map --> DeviceBasicPaginationResp
     *    |
     *    +-- flatMap --> queryAdditional
     *                      |
     *                     `-- zipFull --> DevicePaginationResp
     * ```
     *
     * Service status from [DeviceAdditionalQuery.queryService].
     * Location data from [DeviceAdditionalQuery.queryLocation].
     *
     * @param page Page number.
     * @param pageSize Devices per page.
     * @param keyword Optional search keyword.
     * @param deviceUuid When non-null, narrows the query to a single device.
     * @return An [Observable] emitting the fully enriched paginated response.
     * @see zipFull
     */
    private fun queryPaginationWithExtras(
        page: Int,
        pageSize: Int,
        keyword: String?,
        deviceUuid: String?
    ): Observable<RxResponse<DevicePaginationResp>> {
        // The map below always emits a response, whether it succeeded or not, so the flatMap to
        // queryAdditional runs in every case.
        return DeviceCoreQuery.queryDevicePagination(page, pageSize, keyword, deviceUuid)
            .map { result ->
                val resp = RxResponse<DeviceBasicPaginationResp>()
                // Starting as failed means the parse-error branch and the upstream-failure branch
                // only need to set errorMsg.
                resp.isSuccess = false
                if (result.isSuccess && result.content != null) {
                    try {
                        // The upstream content is turned into a string and parsed again, so it
                        // must be JSON text matching DeviceBasicPaginationResp; any parse
                        // exception is caught below.
                        resp.content = Gson().fromJson(result.content?.toString(), DeviceBasicPaginationResp::class.java)
                        resp.isSuccess = true
                    } catch (e: Exception) {
                        // A parse failure does not stop the chain: queryAdditional still runs, and
                        // zipFull then returns this errorMsg because it checks the basic response
                        // first.
                        resp.errorMsg = e.toString()
                        TGLog.i(TAG, "[queryDevicePagination] format error $e")
                    }
                } else {
                    // A successful upstream call with null content also ends up here, so it is
                    // treated as a failure that carries the upstream errorMsg.
                    resp.errorMsg = result.errorMsg
                }
                resp
            }
            .flatMap { result ->
                queryAdditional(result)
            }
    }

    /**
     * Merges the base device list with service status and location data.
     *
     * Each device of [basicResp] is converted to a [DeviceItem] via
     * [convertBizDevice], then enriched with location and service data
     * looked up by the device's UUID from [locationResp] and
     * [serviceResp].
     *
     * @param basicResp Base pagination result from the server.
     * @param serviceResp Service status keyed by device UUID.
     * @param locationResp Location data keyed by device UUID.
     * @return A combined [RxResponse] with the full
     *   [DevicePaginationResp], or a failure response if any of
     *   the three inputs failed.
     * @see queryAdditional
     */
    internal fun zipFull(
        basicResp: RxResponse<DeviceBasicPaginationResp>,
        serviceResp: RxResponse<HashMap<String, DeviceServiceStatusBean>>,
        locationResp: RxResponse<HashMap<String, DeviceLocationResp>>
    ): RxResponse<DevicePaginationResp> {
        TGLog.i(TAG, "[zipFull] _basicResp = $basicResp")
        TGLog.i(TAG, "[zipFull] _serviceResp = $serviceResp")
        TGLog.i(TAG, "[zipFull] _locationResp = $locationResp")

        val resp = RxResponse<DevicePaginationResp>()
        resp.isSuccess = false

        // The checks run in a fixed order, so when several inputs fail only the first is reported:
        // basic before service before location.
        if (!basicResp.isSuccess) {
            resp.errorMsg = basicResp.errorMsg
            return resp
        }

        if (!serviceResp.isSuccess) {
            resp.errorMsg = serviceResp.errorMsg
            return resp
        }

        if (!locationResp.isSuccess) {
            resp.errorMsg = locationResp.errorMsg
            return resp
        }

        // Assemble the merged device items
        val devices = ArrayList<DeviceItem>()

        // Devices keep their server order, and a null device list gives an empty list while the
        // response is still marked as successful.
        basicResp.content?.devices?.forEach { device ->
            val bizDevice = convertBizDevice(device)

            // 1. Merge location data (matched by device UUID)
            val uuid = bizDevice.uuid ?: ""
            // A device with a null uuid looks up the empty-string key, so it only matches an entry
            // stored under that key; a device with no matching entry is simply left without that
            // data.
            locationResp.content?.get(uuid)?.let { applyLocation(bizDevice, it) }

            // 2. Merge service data (matched by device UUID)
            serviceResp.content?.get(uuid)?.let { applyService(bizDevice, it) }

            // 3. Assemble the results
            devices.add(bizDevice)
        }

        val data = DevicePaginationResp()
        // The total is copied as reported rather than counted from devices, so page 1 with size
        // 100 may report 250 while devices holds 100.
        data.total = basicResp.content?.total ?: 0
        data.devices = devices
        resp.isSuccess = true
        resp.content = data

        return resp
    }


    /**
     * Extracts all device UUIDs from a base pagination response.
     *
     * @param response The base pagination response (may be null).
     * @return A list of UUID strings; empty when [response] or its
     *   content is null.
     * @see queryAdditional
     */
    private fun extractUuids(response: RxResponse<DeviceBasicPaginationResp>?): List<String> {
        val uuids = mutableListOf<String>()
        // Devices without a uuid are skipped here, so the follow-up lookups never ask about them,
        // although zipFull still includes them in the result.
        response?.content?.devices?.forEach { device ->
            device.uuid?.let { uuids.add(it) }
        }
        return uuids
    }

    /**
     * Queries additional data (service status and location) for all
     * devices returned in the base pagination response.
     *
     * Zips [DeviceAdditionalQuery.queryService] and
     * [DeviceAdditionalQuery.queryLocation], then
     * merges everything via [zipFull].
     *
     * @param response The base pagination response (non-null).
     * @return An [Observable] emitting the combined
     *   [DevicePaginationResp].
     * @see zipFull
     */
    internal fun queryAdditional(response: RxResponse<DeviceBasicPaginationResp>): Observable<RxResponse<DevicePaginationResp>> {
        // A failed or empty basic response gives an empty list, and both follow-up lookups are
        // still made with it.
        val uuids = extractUuids(response)

        TGLog.i(TAG, "[queryAdditional] uuids = $uuids")

        // zip pairs the first emission of each lookup and calls zipFull once both have arrived; an
        // error from either lookup makes the combined stream fail.
        return Observable.zip(
            DeviceAdditionalQuery.queryService(uuids),
            DeviceAdditionalQuery.queryLocation(uuids)
        ) { service, location -> zipFull(response, service, location) }
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }


    /**
     * Extracts and validates a single matching device from pagination results.
     *
     * @param response The pagination response containing fully enriched device data.
     * @param deviceUuid The expected device UUID used for validation.
     * @return A [RxResponse] with the matching [DeviceItem], or a failure
     *   response if extraction or validation failed.
     * @see querySingleFull
     */
    internal fun extractMatchingDevice(response: RxResponse<DevicePaginationResp>, deviceUuid: String?): RxResponse<DeviceItem> {
        val resp = RxResponse<DeviceItem>()
        resp.isSuccess = false

        // The size counts as zero on failure, so both a failure and an empty page take the else
        // branch and forward response.errorMsg.
        val size = if (response.isSuccess) response.content?.devices?.size ?: 0 else 0
        if (size > 0) {
            // Only the first device is examined: for a page [B, A] queried for A, the result is
            // the mismatch message rather than A. If that element is null, the result stays failed
            // with no errorMsg set.
            val device = response.content?.devices?.get(0)
            if (device != null) {
                // This is a plain string equality, so any difference in case or whitespace counts
                // as a mismatch.
                if (deviceUuid == device.uuid) {
                    resp.isSuccess = true
                    resp.content = device
                } else {
                    resp.isSuccess = false
                    resp.errorMsg = "NOT SAME DEVICE RESPONSE"
                }
            }
        } else {
            resp.errorMsg = response.errorMsg
        }
        return resp
    }

    /**
     * Queries full details for a single device, including service
     * status and location.
     *
     * Internally calls [queryPaginationWithExtras] filtered by
     * [deviceUuid] with `pageSize = 100`, then extracts the first
     * device from the results and checks its UUID.
     *
     * @param deviceUuid The UUID of the device to query.
     * @return An [Observable] emitting the enriched [DeviceItem],
     *   or a failure response if the device is not found.
     * @see queryPaginationWithExtras
     * @see queryMultipleFull
     */
    fun querySingleFull(deviceUuid: String): Observable<RxResponse<DeviceItem>> {
        // The query uses page 1 with size 100, and the match check relies on the requested device
        // coming back first.
        return queryPaginationWithExtras(1, 100, null, deviceUuid)
            .map { response ->
                extractMatchingDevice(response, deviceUuid)
            }
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }

}
