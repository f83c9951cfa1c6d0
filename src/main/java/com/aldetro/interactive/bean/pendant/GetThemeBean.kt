/*
 * Plain, non-Parcelable theme record tying a role id to a resource URL and nullable MD5.
 */
package com.aldetro.interactive.bean.pendant

data class GetThemeBean(
    val id: Int,

    val name: String? = null,

    /**
     * 角色自身 id
     */
    val roleId: Int,

    val resourceUrl: String,

    val resourceMd5: String?,
)
