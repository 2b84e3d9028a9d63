/*
 * Holds integer error codes for failed binding and an illegal UUID.
 */
package com.tg.app

object TGErrorCode {
    const val ERROR_CODE_BIND_FAIL = 51934 // 绑定失败
    const val ERROR_CODE_BIND_FAIL2 = 51933 // 绑定失败
    const val ERROR_CODE_UUID_ILLEGAL = 51935 // UUID非法
}
