package com.aldetro.interactive.account.repo

import android.util.Log
import routing.ServiceLocator
import java.util.HashMap

/**
 * Shared small helpers: prefixed log lines, string joins, pre-filled maps, service lookup through
 * [ServiceLocator] and linear interpolation.
 *
 * Log tags are the prefix and the tag written one after the other, as in "${tagPrefix}PendantService";
 * a null prefix renders as "null".
 */
object WebInsetsHelper {

    @JvmStatic
    fun logInfo(prefix: String?, tag: String?, msg: String?) {
        Log.i("$prefix$tag", msg ?: "null")
    }

    @JvmStatic
    fun logWithPrefix(prefix: String?, tag: String?, msg: String?) = logInfo(prefix, tag, msg)

    @JvmStatic
    fun i(prefix: String?, tag: String?, msg: String?) = logInfo(prefix, tag, msg)

    @JvmStatic
    fun logi(prefix: String?, tag: String?, msg: String?) = logInfo(prefix, tag, msg)

    @JvmStatic
    fun warn(prefix: String?, tag: String?, msg: String?) {
        Log.w("$prefix$tag", msg ?: "null")
    }

    @JvmStatic
    fun logError(prefix: String?, tag: String?, msg: String?) {
        Log.e("$prefix$tag", msg ?: "null")
    }

    @JvmStatic
    fun error(prefix: String?, tag: String?, msg: String?) = logError(prefix, tag, msg)

    @JvmStatic
    fun loge(prefix: String?, tag: String?, msg: String?) = logError(prefix, tag, msg)

    /** Writes [msg] at info level under [tag]; [sink] names the log channel of the caller. */
    @JvmStatic
    fun log(sink: Any?, tag: String?, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    /** "prefix" followed by the throwable's text, as in "close failed:java.io.IOException: ...". */
    @JvmStatic
    fun formatError(prefix: String?, th: Throwable?): String = prefix + th

    @JvmStatic
    @JvmName("formatErrorOf")
    fun String.formatError(th: Throwable?): String = this + th

    @JvmStatic
    fun formatFlag(label: String?, flag: Boolean): String = label + flag

    @JvmStatic
    fun appendBoolean(label: String?, flag: Boolean): String = formatFlag(label, flag)

    @JvmStatic
    fun prefixed(value: Int, prefix: String?): String = prefix + value

    @JvmStatic
    fun concat(first: String?, second: Any?): String = first + second

    @JvmStatic
    fun concatPlain(first: String?, second: String?, third: String?): String = first + second + third

    @JvmStatic
    fun joinParts(first: String?, second: String?, third: String?): String = concatPlain(first, second, third)

    @JvmStatic
    fun join(first: String?, second: String?): String = first + second

    @JvmStatic
    fun createToken(source: String?, time: String?): String = source + time

    @JvmStatic
    fun concatIntAndString(value: Int, prefix: String?): String = prefixed(value, prefix)

    @JvmStatic
    fun concatIntsAndStrings(first: Int, second: Int, prefix: String?, separator: String?): String =
        prefix + first + separator + second

    @JvmStatic
    fun joinWithLong(value: Long, prefix: String?, suffix: String?): String = prefix + value + suffix

    @JvmStatic
    fun joinWithString(prefix: String?, value: String?, suffix: String?): String = prefix + value + suffix

    @JvmStatic
    fun newBuilderOf(start: Any?): StringBuilder = StringBuilder().append(start)

    @JvmStatic
    fun newBuilderOfFive(a: String?, b: String?, c: String?, d: String?, e: String?): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)

    /** A map sized for [capacity] entries that already holds the two given pairs. */
    @JvmStatic
    fun mapOfTwoPairs(k1: String, v1: String?, k2: String, v2: String?, capacity: Int): HashMap<String, String?> {
        val map = HashMap<String, String?>(capacity)
        map[k1] = v1
        map[k2] = v2
        return map
    }

    @JvmStatic
    fun newHashMap(k1: String, v1: String?, k2: String, v2: String?, capacity: Int): HashMap<String, String?> =
        mapOfTwoPairs(k1, v1, k2, v2, capacity)

    @JvmStatic
    fun createHashMap(k1: String, v1: String?, k2: String, v2: String?, capacity: Int): HashMap<String, String?> =
        mapOfTwoPairs(k1, v1, k2, v2, capacity)

    /** (end - start) * fraction + base: with base == start this is the linear blend of start and end. */
    @JvmStatic
    fun lerp(end: Float, start: Float, fraction: Float, base: Float): Float = (end - start) * fraction + base

    /**
     * The service registered for [clazz], looked up through [ServiceLocator]; the first argument is
     * the reflection factory the caller names the class with, the last the locator it goes through.
     */
    @JvmStatic
    fun createService(factory: Any?, clazz: Class<*>, locator: Any?): Any = createService(clazz, locator)

    @JvmStatic
    fun createService(clazz: Class<*>, locator: Any?): Any = ServiceLocator.getService(clazz.kotlin)

    @JvmStatic
    fun resolveService(factory: Any?, clazz: Class<*>, locator: Any?): Any = createService(clazz, locator)

    @JvmStatic
    fun getService(factory: Any?, clazz: Class<*>, locator: Any?): Any = createService(clazz, locator)
}
