/*
 * Shared HTTP response code constants, nested under HttpCode for grouped access.
 */
package com.aldetro.interactive.bean.http

object HttpConstants {
    object HttpCode {
        const val HTTP_CODE = 210
        const val HTTP_REQ_MULTI_ACCOUNT_LOGIN = 401_05
    }
}
