/*
 * Fetches a role's published config and its decoration pack ids from the server, and reads and
 * writes the role's config.json. Network results come back as Result, so failures are returned
 * rather than thrown. Concurrent calls with the same role and local version share one request.
 * That request is tracked in pendingRequests until it finishes and runs in requestScope on the IO
 * dispatcher.
 */
package com.aldetro.interactive.resource

import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.resource.util.VideoFormatChecker
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import json2.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.web.util.WebContainerUtils
import storage.getShareDir

/**
 * 服务器配置数据仓库。
 *
 * 负责网络请求和本地缓存的底层实现。
 */
class ServerConfigRepository {

    /**
     * 配置接口实例，延迟初始化。
     */
    private val configApi: ServerConfigApi by lazy { WebContainerUtils.getHttpService().createApiService(ServerConfigApi::class) }

    /**
     * 请求作用域。
     */
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 待处理请求缓存，用于请求去重。
     * Key 为 "roleId-localVersion"。
     */
    private val pendingRequests = ConcurrentHashMap<String, Deferred<Result<ServerConfig>>>()

    /**
     * 从服务器请求指定角色最新的配置信息。
     */
    private suspend fun fetchServerConfig(roleId: Int, localVersion: Int?): Result<ServerConfig> = runCatching {
        // The video format is picked anew on each request.
        val formatType = VideoFormatChecker.pickFormat()
        configApi.fetchRolePublishInfo(roleId, localVersion, formatType).data
    }

    /**
     * 根据角色 ID 拉取装饰包 ID 列表。
     */
    suspend fun fetchDecorationPackIds(roleId: Int): Result<List<Int>> {
        return runCatching {
            configApi.fetchDecorationPackIds(roleId).data
        }
    }

    /**
     * 获取角色配置信息，带请求去重。
     *
     * 如果有相同的请求正在进行中，会复用同一个 Deferred 结果。
     *
     * @param roleId 角色 ID
     * @param localVersion 本地配置版本号
     * @return 服务器配置信息的请求结果
     */
    suspend fun getRoleConfigFromServer(roleId: Int, localVersion: Int?): Result<ServerConfig> {
        // A null version gives its own key: role 12 maps to "12-null", not "12-0".
        val key = "$roleId-$localVersion"

        val deferred = pendingRequests[key] ?: run {
            // The deferred is created lazily so that one which loses the putIfAbsent race never
            // sends a request.
            val newDeferred = requestScope.async(start = CoroutineStart.LAZY) {
                try {
                    fetchServerConfig(roleId, localVersion)
                } finally {
                    // Removal runs on success, failure or cancellation, so the next call sends a
                    // fresh request instead of reusing a finished result.
                    pendingRequests.remove(key)
                }
            }
            // If another caller stored a deferred first, putIfAbsent returns that one and both
            // callers await it; the unused deferred is cancelled before it ever runs.
            val existing = pendingRequests.putIfAbsent(key, newDeferred)
            if (existing != null) {
                newDeferred.cancel()
                existing
            } else {
                newDeferred.also { it.start() }
            }
        }

        // The request runs in requestScope, not the caller's scope, so cancelling one waiting
        // caller does not cancel the request that others await.
        return deferred.await()
    }

    /**
     * 异步读取本地缓存的配置信息。
     */
    suspend fun loadConfigAsync(roleId: Int): Result<ServerConfig> {
        // yield lets other coroutines run and stops here if the caller is already cancelled.
        yield()
        return withContext(Dispatchers.IO) { loadLocalConfig(roleId) }
    }

    companion object {

        /**
         * 从本地缓存目录读取配置文件。
         *
         * @param roleId 角色 ID
         */
        fun loadLocalConfig(roleId: Int): Result<ServerConfig> {
            // A missing file, a read error or a null parse result all end up as a failure.
            return runCatching {
                val file = File(getShareDir(roleId), "config.json")
                val content = file.readText()
                JsonUtils.fromJson(content, ServerConfig::class.java)
                    ?: throw IllegalStateException("配置文件解析失败: $roleId")
            }
        }

        /**
         * 将配置信息保存到本地缓存文件。
         *
         * @param roleId 角色 ID
         * @param config 服务器配置信息
         */
        fun saveLocalConfig(roleId: Int, config: ServerConfig) {
            // This is not wrapped in runCatching, so write errors reach the caller; the whole file
            // is replaced.
            val file = File(getShareDir(roleId), "config.json")
            file.writeText(JsonUtils.toJson2(config))
        }
    }
}
