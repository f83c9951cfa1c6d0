/*
 * Gson-mapped jump flag plus an optional target URI, with canJump turning the flag into a boolean.
 */
package com.aldetro.interactive.bean.themestore

import com.google.gson.annotations.SerializedName

data class JumpThemeBean(
    /**
     * 0:否     1:是
     */
    @SerializedName("can_jump")
    private val jumpState: Int = 0,
    /**
     * 跳转的连接
     */
    @SerializedName("jump_uri")
    val jumpUri: String? = null,
) {
    fun canJump(): Boolean {
        // Any value other than 1, including the default 0, yields false.
        return jumpState == 1
    }
}
