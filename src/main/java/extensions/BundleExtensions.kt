package extensions

import android.os.Bundle

/**
 * Reads of provider extras that never throw: a missing bundle, a missing key or a value of
 * another type gives the default.
 */
fun getIntSafely(key: String, defaultValue: Int, extras: Bundle?): Int =
    runCatching { extras?.getInt(key, defaultValue) }.getOrNull() ?: defaultValue

fun getLongSafely(key: String, extras: Bundle?): Long =
    runCatching { extras?.getLong(key, 0L) }.getOrNull() ?: 0L

fun getStringSafely(key: String, extras: Bundle?): String? =
    runCatching { extras?.getString(key) }.getOrNull()

fun getStringArrayListSafely(key: String, extras: Bundle?): ArrayList<String>? =
    runCatching { extras?.getStringArrayList(key) }.getOrNull()
