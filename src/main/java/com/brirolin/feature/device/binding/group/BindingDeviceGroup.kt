package com.brirolin.feature.device.binding.group

/**
 * A node of the add-device tree the configuration platform serves: a kind of device, or a way of
 * adding one (type way_ap, way_reverse_qrcode, way_scan_qrcode, way_wired...) with its guide and
 * failure texts in extra.
 */
data class BindingDeviceGroup(
    val name: String? = null,
    val type: String? = null,
    val desc: String? = null,
    val icon: String? = null,
    val child: List<BindingDeviceGroup>? = null,
    val extra: Extra? = null,
) {
    data class Extra(
        val guideTitle: String? = null,
        val guideDesc: String? = null,
        val guideImage: String? = null,
        val failedTips: String? = null,
        val failedTitle: String? = null,
        val failedDesc: String? = null,
        val failedImage: String? = null,
    )
}
