package com.aldetro.interactive.account.bean

import com.aldetro.interactive.bean.account.AccountInfo

data class AccountRsp(
    val accessToken: String,
    val accessTokenExpiresIn: Int,
    val isNewUser: Boolean,
    val refreshToken: String?,
    val refreshTokenExpiresIn: Int,
    val tokenType: String?,
    val userId: String?,
    val username: String?,
    val openid: String?,
    val avatar: String?,
    val newUser: Boolean
) {
    /**
     * Stamps createTime with the current clock at conversion, so expiry counts from
     * this call, not from server issue; userId, isNewUser and newUser are dropped.
     */
    fun toAccountInfo(deviceId: String): AccountInfo = AccountInfo(
        name = username,
        token = accessToken,
        tokenType = tokenType,
        tokenExpiresIn = accessTokenExpiresIn,
        refreshToken = refreshToken,
        refreshTokenExpiresIn = refreshTokenExpiresIn,
        createTime = System.currentTimeMillis(),
        openid = openid,
        avatar = avatar,
        deviceId = deviceId
    )
}
