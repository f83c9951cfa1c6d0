package com.aldetro.interactive.resource

import com.aldetro.interactive.bean.base.HttpResult
import com.aldetro.interactive.bean.resource.ServerConfig
import com.aldetro.interactive.http.AuthMarker
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 服务器配置接口。
 */
interface ServerConfigApi {

    /**
     * 获取角色发布信息。
     *
     * @param roleId 角色 ID
     * @param localVersion 本地配置版本号
     * @param formatType 客户端请求的视频格式
     */
    @AuthMarker
    @GET("api/role/getRolePublishInfo")
    suspend fun fetchRolePublishInfo(
        @Query("roleId") roleId: Int,
        @Query("localVersion") localVersion: Int?,
        @Query("formatType") formatType: String,
    ): HttpResult<ServerConfig>

    /**
     * 根据角色 ID 拉取装饰包 ID 列表。
     */
    @GET("api/role/getDecorationPackIds")
    suspend fun fetchDecorationPackIds(
        @Query("roleId") roleId: Int
    ): HttpResult<List<Int>>
}
