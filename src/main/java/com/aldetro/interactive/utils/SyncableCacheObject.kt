/*
 * A cached value stored as JSON under an id. read falls back to an all-off SwitchStatus default
 * when nothing is cached, and syncFromRemote copies fetchRemote's result into the cache through
 * write.
 */
package com.aldetro.interactive.utils

import com.aldetro.interactive.bean.setting.SwitchStatus
import com.aldetro.interactive.utils.kv.JsonDataComponentWithId
import java.io.Serializable

/**
 * 泛型类 [SyncableCacheObject]
 *
 * 这是一个用于管理可同步缓存对象的泛型基类。
 *
 * 功能说明：
 * - 支持读取本地缓存数据，缓存为空时使用默认的 [SwitchStatus]。
 * - 支持从远程同步最新数据。
 * - 同步完成后自动更新本地缓存。
 *
 * @param T 缓存的数据类型。
 */
abstract class SyncableCacheObject<T>(id:String="cache_object") : JsonDataComponentWithId<T>(id) {

    // 缓存为空时写入并返回全部关闭的默认开关状态
    @Suppress("UNCHECKED_CAST")
    final override fun read(): T {
        // When super.read returns null, the default is built and assigned to cachedValue. The cast
        // to T is unchecked, so a type mismatch only fails where the caller uses the value.
        return super.read()
            ?: (SwitchStatus(false, false, false, false, false, false, false, false, false, 0) as T)
                .also { cachedValue = it }
    }

    abstract suspend fun fetchSerializable(): Serializable?

    /**
     * 获取远程最新数据，返回 null 时不更新缓存。
     */
    abstract suspend fun fetchRemote(): T?

    /**
     * 从远程加载新的数据，并更新本地缓存。
     *
     * @return 如果获取到数据并已写入缓存则返回 true，数据为空时返回 false。
     */
    suspend fun syncFromRemote(): Boolean {
        val data = fetchRemote() ?: return false
        write(data)
        return true
    }
}
