package trace

import android.content.Context
import java.lang.ref.SoftReference
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import t8.Logger
import t8.PaySdkIdentity

/**
 * 基于 key + 软引用 的 TraceId 缓存
 *
 * <p>
 * 核心特性：
 * 1. Key 生成与强度解耦：
 *    - Key 是稳定标识（ctx-hash / app-global）
 *    - Entry.ref 与生命周期策略分离
 *
 * 2. 生命周期策略：
 *    - 软引用：Context 可被 GC 回收
 *    - 活跃度兜底：超过指定时间，无条件清理，防 context 未及时释放
 *
 * </p>
 */
object TraceIdCache {

    /**
     * 缓存条目
     *
     * @param traceId   trace id 值
     * @param ref       context 软引用
     * @param lastAccess 最近访问时间
     */
    private data class Entry(
        val traceId: String,
        val ref: SoftReference<Context>?,
        @Volatile var lastAccess: Long
    )

    /** 缓存映射：key -> Entry */
    private val cache = ConcurrentHashMap<String, Entry>()

    /**
     * 生成缓存 key。
     *
     * - Context 附着：
     *   1. key 与 Context 生命周期绑定；
     *   2. Context 可回收；
     *
     * - 无 Context：
     *   1. 使用 APP 全局 key；
     */
    private fun cacheKeyFor(context: Context?): String {
        // 优先使用 applicationContext；无 Context → App 全局
        return (context?.applicationContext ?: context)?.let { "ctx-${it.hashCode()}" } ?: "app-global"
    }


    /**
     * 创建或复用 TraceId。
     */
    fun createTraceId(
        context: Context?,
        traceFlags: Int,
        traceId: String?
    ): String {
        // 标志位 2：忽略传入的 traceId，重新生成
        val force = (traceFlags and 2) != 0
        // Flag bit 2 forces a fresh id. Otherwise any non-null traceId passed in is reused as-is,
        // even a blank one.
        val prev = if (force) null else traceId

        val currentTimeMillis = System.currentTimeMillis()
        // The key uses applicationContext's hashCode, so every Context of one app shares a single
        // entry.
        val traceKey = cacheKeyFor(context)

        // 生成新 traceId（如果 prev 为空）
        val newId = prev ?: run {
            // A null Context or a failing identity lookup yields "", which falls back to a random
            // UUID below.
            val deviceId = context?.let {
                runCatching { PaySdkIdentity.identity(it)
                }.getOrNull() ?: "" } ?: ""
            val base = if (deviceId.isBlank()) {
                // fallback 随机基础串（若 deviceId 为空）
                UUID.randomUUID().toString()
            } else {
                deviceId
            }
            // The timestamp in the seed makes ids differ across milliseconds even for the same
            // deviceId.
            val seed = base+ currentTimeMillis + "GalvoZa_TraceId_Salt"
            val digest = try {
                val md = MessageDigest.getInstance("SHA-256")
                md.digest(seed.toByteArray(Charsets.UTF_8))
            } catch (e: NoSuchAlgorithmException) {
                null
            }

            // 32 SHA-256 bytes become 64 hex chars, so the id is "sdk-" plus 64 chars. Without
            // SHA-256 the raw seed is used instead.
            val fingerprint = if (digest != null) {
                digest.joinToString("") { "%02x".format(it) }
            } else {
                seed
            }

            "${"sdk-"}${fingerprint}"
        }

        val softRef = context?.let { SoftReference(it.applicationContext ?: it) }
        // The entry is always overwritten, even when an existing id is reused. A null Context
        // stores a null ref.
        cache[traceKey] = Entry(newId, softRef, currentTimeMillis)

        Logger.log("key: $traceKey,newId: $newId")

        return newId
    }

    /**
     * TraceId 读取
     * 行为：
     * 1. 清理“失效”条目（context 已被 GC 或闲置超时)。
     * 2. 若未提供 Context → 使用 "app-global"。
     * 3. 命中条目 → 刷新 lastAccess 并返回 traceId。
     * 4. 未命中 → 返回 "empty"（不缓存）。
     */
    fun getTraceId(context: Context? = null): String {

        val currentTimeMillis = System.currentTimeMillis()

        // 1) 先清理失效条目
        val iterator = cache.entries.iterator()
        while (iterator.hasNext()) {
            val (_, entry) = iterator.next()
            val context = entry.ref?.get()
            // An entry with a null ref is never dead here and only leaves through the idle check.
            val contextDead = context == null && entry.ref != null

            // 活跃度兜底：闲置超过 1 小时清理
            val idleExpired = (currentTimeMillis - entry.lastAccess) > 3_600_000L

            if (contextDead || idleExpired) {
                iterator.remove()
            }
        }

        // 2) 取 key
        val traceKey = cacheKeyFor(context)
        // Entries stored without a Context have a null ref and are looked up under "app-global".
        val entry = cache[traceKey]

        // ref.get() == null（context 已不可用）→ 视为 miss；无 ref（app-global）→ 命中
        if (entry != null && (entry.ref == null || entry.ref.get() != null)) {
            // 命中：刷新活跃时间
            entry.lastAccess = currentTimeMillis
            return entry.traceId
        }
        // 3) 未命中：返回兜底值
        return "empty"
    }
}
