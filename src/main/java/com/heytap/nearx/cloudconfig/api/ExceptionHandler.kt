package com.heytap.nearx.cloudconfig.api

/**
 * Told about unexpected failures inside the cloud config.
 */
interface ExceptionHandler {
    fun onUnexpectedException(msg: String, throwable: Throwable)
}
