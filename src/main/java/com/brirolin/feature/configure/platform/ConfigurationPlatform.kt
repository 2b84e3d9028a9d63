/*
 * Serves fixed configuration JSON text, chosen by a string key and handed out through RxJava
 * Observables. read wraps emitConfigByKey in Observable.create, so nothing runs until something
 * subscribes. Each subscriber then gets exactly one String, followed by completion. The key picks
 * the payload: the device-binding tree for one exact key, a single binding-way config for any key
 * that starts with the QR-code distribution prefix, and an empty string for every other key. All
 * payloads are compile-time constants, and reading them changes no state.
 */
package com.brirolin.feature.configure.platform

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object ConfigurationPlatform {
    fun cache(content: String) {
    }

    /**
     * The result is cold: every subscribe call runs emitConfigByKey again on the subscribing
     * thread, and onError is never signalled.
     */
    fun read(key: String): Observable<String> {
        return Observable.create { emitConfigByKey(key, it) }
    }

    private fun emitConfigByKey(key: String, emitter: ObservableEmitter<String>) {
        // The first branch needs exact equality, while the second only needs a prefix. For
        // example, "device.binding.qrcode.distribution.x" gets fourGAddConfigJson, but
        // "device.binding.by.type.x" falls through to the empty string.
        when {
            key == byTypeKey -> emitter.onNext(deviceTreeJson)
            key.startsWith(qrcodeDistributionKey) -> emitter.onNext(fourGAddConfigJson)
            else -> emitter.onNext("")
        }
        // Completion follows every branch, so single-item operators such as firstOrError always
        // receive a value.
        emitter.onComplete()
    }

    /**
     * This is a prefix, so callers may append any suffix and still get the same payload.
     */
    private const val qrcodeDistributionKey = "device.binding.qrcode.distribution"
    /**
     * A raw string, so each backslash-quote stays literal and becomes a JSON escape inside the
     * HTML attribute values.
     */
    private const val fourGAddConfigJson = """{
    "name": "4G添加",
    "desc": "设备插入4G卡，然后添加",
    "type": "way_direct",
    "extra": {
        "guideTitle": "连通电源",
        "guideDesc": "插入4G卡！<br>重置设备，等候提示灯快闪，具体看<a href=\"https://www.qq.com/\">教程</a>",
        "guideImage": "http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg",
        "failedTitle": "",
        "failedDesc": "1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>",
        "failedImage": "http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"
    }
}"""

    private const val byTypeKey = "device.binding.by.type"
    /**
     * A nested tree whose root child array holds categories. Each category holds groups or binding
     * ways. Leaf nodes carry a type naming the way and an extra object with guide and failure
     * text.
     */
    private const val deviceTreeJson = """{"name":"","type":"","desc":"","child":[{"name":"摄像机","desc":"","icon":"https://cdn.icon-icons.com/icons2/3685/PNG/96/youtube_logo_icon_229295.png","child":[{"name":"WiFi摄像机","type":"WiFi-Camera","type":"device_group","desc":"通过WiFi或者网线来连接的摄像机","child":[{"name":"快速添加","desc":"通过设备AP连接配对WiFi","type":"way_ap","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}},{"name":"设备扫码添加","desc":"设备扫描手机上的二维码配对WiFi","type":"way_reverse_qrcode","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}},{"name":"有线添加","desc":"设备插入网线，与路由器连接","type":"way_wired","extra":{"guideTitle":"连通电源","guideDesc":"插入网线！<br>等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}}]},{"name":"4G摄像机","desc":"通过插4G卡来连接的摄像机","child":[{"name":"扫码添加","desc":"手机扫描设备二维码","type":"way_scan_qrcode","extra":{"guideTitle":"连通电源","guideDesc":"重置4G设备！<br>等候提示灯快闪或者听到<a href=\"https://www.qq.com/\">访问教程</a>","guideImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg","failedTitle":"添加失败","failedDesc":"1. 检测设备是否通电<br>2. 检查WiFi密码是否正确<br>3. 检测设备是否已经<a href=\"https://www.qq.com/\">重置复位</a>","failedImage":"http://p8.itc.cn/images01/20200712/0b262919b80242bcb72d9e4d0e0c20c1.jpeg"}},{"name":"有线添加","desc":"设备插入网线，与路由器连接","type":"way_wired","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}}]}]},{"name":"行车记录仪","type":"","desc":"","icon":"https://cdn.icon-icons.com/icons2/3685/PNG/96/messenger_logo_icon_229285.png","child":[{"name":"快速添加","desc":"","type":"ap","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}},{"name":"设备扫码添加","desc":"","type":"reverseQrCode","extra":{"guideTitle":"连通电源","guideDesc":"等候提示灯快闪或者听到提示音","guideImage":"https://cdn.icon-icons.com/icons2/3685/PNG/512/messenger_logo_icon_229285.png","failedTips":"检查设备是否通电"}}]}]}"""
}
