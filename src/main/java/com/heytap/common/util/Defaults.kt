package com.heytap.common.util

/** The value, or 0 for null. */
fun Int?.default(): Int = this ?: 0
