package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of one config of a product: its id, type (1 database, 2 file, 3 plugin file), the
 * version and local path of the copy in use, and its load state. Observers hear each state change.
 */
class ConfigTrace(
    val configId: String,
    var configType: Int = 0,
    var configVersion: Int = -1,
    var configPath: String = "",
    val dirConfig: DirConfig
) {
    private val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    @Volatile
    var state: Int = STATE_INIT
        set(value) {
            field = value
            observers.forEach { it(value) }
        }

    fun registerObserver(observer: (Int) -> Unit) {
        observers.addIfAbsent(observer)
    }

    fun unregisterObserver(observer: (Int) -> Unit) {
        observers.remove(observer)
    }

    /**
     * A config that has neither a local copy nor a load in progress must be loaded from its
     * preset (asset) copy before first use.
     */
    fun needPreload(): Boolean = !isExist(state) && state != STATE_LOADING

    override fun toString(): String =
        "ConfigTrace(configId=$configId, configType=$configType, configVersion=$configVersion, " +
            "configPath=$configPath, state=$state)"

    companion object {
        const val STATE_INIT = 0
        const val STATE_LOADING = 1
        const val STATE_EXIST = 2
        const val STATE_SUCCESS = 3
        const val STATE_FAILED = 4
    }
}

/**
 * Whether a local copy of the config is present (loaded from disk or newly fetched).
 */
fun isExist(state: Int): Boolean = state == ConfigTrace.STATE_EXIST || state == ConfigTrace.STATE_SUCCESS

/**
 * Whether the last fetch of the config succeeded.
 */
fun isSuccess(state: Int): Boolean = state == ConfigTrace.STATE_SUCCESS

@JvmName("isExistState")
fun Int.isExist(): Boolean = isExist(this)

@JvmName("isSuccessState")
fun Int.isSuccess(): Boolean = isSuccess(this)
