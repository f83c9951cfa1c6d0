/*
 * Describes one role's server package: version, download URL, MD5, a flag and the JSON text of its
 * state configuration, with JSON keys mapped through SerializedName. getRoleConfig parses that
 * JSON into a RoleConfig on first use and caches it in mRoleConfig.
 */
package com.aldetro.interactive.bean.resource

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.aldetro.interactive.bean.config.RoleConfig
import json2.JsonUtils

/**
 * description: 单个角色配置
 */
data class ServerConfig(
    val roleVersion: Int,
    @SerializedName("resourceUrl") val pkgUrl: String,
    val resourceMd5: String?,
    val pkgFlag: String?,
    @SerializedName("statePackagesText") val configJson: String?,
    @Expose(serialize = false) val packageIds: List<Int>?
) {

    fun getRoleConfig(): RoleConfig? {
        if (mRoleConfig == null) {
            // Parsing runs only while the cache is null, so a null result is retried on the next
            // call.
            mRoleConfig = JsonUtils.fromJson<RoleConfig>(configJson, RoleConfig::class.java)
        }
        // Runs on every call, so the cached config always carries this object's roleVersion.
        mRoleConfig?.roleVersion = roleVersion
        return mRoleConfig
    }

    @Expose(serialize = false)
    var isFromBasic = false

    @Expose(serialize = false)
    private var mRoleConfig: RoleConfig? = null

    /**
     * Leaves out packageIds, isFromBasic and the cached config.
     */
    fun toStringWithoutPackageIds() =
        "ServerConfig(roleVersion=" + roleVersion + ", pkgUrl='" + pkgUrl + "', resourceMd5='" +
                resourceMd5 + "', pkgFlag=" + pkgFlag + ", configJson=" + configJson + ")"
}
