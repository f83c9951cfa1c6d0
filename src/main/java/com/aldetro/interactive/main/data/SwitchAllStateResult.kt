/*
 * Pairs an integer status code with a throwable that may be null.
 */
package com.aldetro.interactive.main.data

data class SwitchAllStateResult(
    val statusCode: Int,
    val pendantException: Throwable?,
)
